package com.gj.basemodule.utils;

import com.zenlemex.login.model.MFConfig;

/**
 * Times the server configures.
 */
public final class TimeConfigUtils {

    private TimeConfigUtils() {
    }

    /** Seconds between automatic call attempts: MFConfig.autoCallInterval, else 60. */
    public static int getAutoCallInterval() {
        int seconds = MFConfig.getInstance().autoCallInterval;
        // An unset (0) or negative value falls back to 60 seconds.
        return seconds > 0 ? seconds : 60;
    }
}
