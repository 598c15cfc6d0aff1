package com.gj.basemodule.common;

/**
 * App-wide constants.
 */
public final class Consts {

    /** The two API domains; AppPreferences.targetIP holds the one in use. */
    public static final String APP_DOMAIN_A = "https://api-a.media.example";
    /**
     * Neither domain ends in a slash, so the "/"-prefixed web paths append directly.
     */
    public static final String APP_DOMAIN_B = "https://api-b.media.example";

    private Consts() {
    }
}
