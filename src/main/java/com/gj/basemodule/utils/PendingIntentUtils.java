package com.gj.basemodule.utils;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags that newer systems require.
 */
public final class PendingIntentUtils {

    private PendingIntentUtils() {
    }

    /** The given flags, made immutable where the system knows the flag. */
    public static int getFlags(int flags) {
        // FLAG_IMMUTABLE exists from API 23; below that the flags pass through unchanged.
        return Build.VERSION.SDK_INT >= 23 ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
