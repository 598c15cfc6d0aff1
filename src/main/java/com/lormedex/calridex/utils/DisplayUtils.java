package com.lormedex.calridex.utils;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Screen size helpers.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels to whole pixels on this screen. */
    public static int dpToPx(int dp) {
        return AccountUtils.dp2px(dp);
    }
}
