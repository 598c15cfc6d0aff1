package com.gj.basemodule.common;

import com.gj.basemodule.prefs.AppPreferences;

/**
 * The app's web pages, on the API domain that AppPreferences holds.
 */
public final class WebConstants {

    public static final String REAL_NAME = "/dist/makeFriends/realName.html";
    public static final String REAL_NAME_NO_BIND = "/dist/makeFriends/realNameNoBind.html";

    private WebConstants() {
    }

    /** The full URL of a web page path. */
    public static String getFullWebMDomain(String path) {
        return AppPreferences.getInstance().targetIP + path;
    }
}
