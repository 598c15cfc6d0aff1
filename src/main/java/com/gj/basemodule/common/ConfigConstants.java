package com.gj.basemodule.common;

/**
 * Fixed settings of the app's outside services.
 */
public final class ConfigConstants {

    /** The app id of the call-room and IM service (its stand-in takes any). */
    private static final int TIM_SDK_APP_ID = 0;

    private ConfigConstants() {
    }

    /**
     * One place for the app id, so callers do not copy the constant.
     */
    public static int getTimSdkAppID() {
        return TIM_SDK_APP_ID;
    }
}
