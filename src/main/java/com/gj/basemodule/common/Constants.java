package com.gj.basemodule.common;

import com.tianliao2025.liaotian.R;

/**
 * Names shared across the app (analytics events...).
 */
public final class Constants {

    public static final String CLICK_VIDEO_MATCHING_IN_HOMEPAGE = "ClickVideoMatchingInHomepage";

    private Constants() {
    }

    /** The text of a sex (1 male, otherwise female). */
    public static int getGender(int sex) {
        // Returns a string resource id. Any value other than 1, including 0, gives female.
        return sex == 1 ? R.string.male : R.string.female;
    }
}
