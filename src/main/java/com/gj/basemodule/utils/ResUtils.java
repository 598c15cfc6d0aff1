package com.gj.basemodule.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Helpers on the app's resources and running parts.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /** Whether a service of this app of the given class is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
