package com.lormedex.calridex.utils;

import android.content.res.Resources;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Screen size helpers.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels to whole pixels on this screen. */
    public static int dpToPx(int dp) {
        // Rounding is left to AccountUtils.dp2px.
        return AccountUtils.dp2px(dp);
    }

    /** The string of a resource id; empty when the id names no string resource. */
    public static String getString(int resId) {
        // A missing resource gives "" instead of throwing.
        try {
            return AccountUtils.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
