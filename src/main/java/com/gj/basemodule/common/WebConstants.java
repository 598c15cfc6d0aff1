package com.gj.basemodule.common;

import com.gj.basemodule.prefs.AppPreferences;

/**
 * The app's web pages, on the API domain that AppPreferences holds.
 */
public final class WebConstants {

    /** The family dress-up page. */
    public static final String DRESS_FAMILY = "/h5/family/dress";

    private WebConstants() {
    }

    /** The full URL of a web page path. */
    public static String getFullWebMDomain(String path) {
        return AppPreferences.getInstance().targetIP + path;
    }
}
