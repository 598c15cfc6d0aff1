package com.gj.basemodule.common;

/**
 * Names shared across the app (analytics events...).
 */
public final class Constants {

    public static final String CLICK_VIDEO_MATCHING_IN_HOMEPAGE = "ClickVideoMatchingInHomepage";

    private Constants() {
    }
}
