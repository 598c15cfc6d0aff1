package com.gj.basemodule.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Helpers on the app's process and resources.
 */
public final class ResUtils {

    private ResUtils() {
    }

    /** Whether a service of this app of the given class is running. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; since API 26 the list holds only this
        // app's own services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name, so a same-named class in another package
            // does not count.
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether this is the app's main process (not a service's own process). */
    public static boolean isMainProcess(Context context) {
        // Application.getProcessName exists from API 28; below it every process counts as the main
        // one.
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static String getString(int resId) {
        return AccountUtils.getString(resId);
    }
}
