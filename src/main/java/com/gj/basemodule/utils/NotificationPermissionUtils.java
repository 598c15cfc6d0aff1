package com.gj.basemodule.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the app may post notifications and keep running in the background.
 */
public final class NotificationPermissionUtils {

    private NotificationPermissionUtils() {
    }

    public static boolean isNotificationEnabled(Context context) {
        // This checks the app-wide switch, not single notification channels.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Background running is allowed when the app is exempt from battery optimisation. */
    public static boolean isBackgroundRunAllowed(Context context) {
        // The battery optimisation exemption exists from API 23; older systems have none, so
        // background running counts as allowed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
