package com.gj.basemodule.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the app's launcher icon, through the launchers' badge broadcast.
 */
public final class BadgeUtils {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUtils() {
    }

    /** Sets the badge to count (0 hides it). */
    public static void setBadgeCount(int count, Context context) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // A negative count is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The class name is added only when the app has a launcher activity.
        if (launcher != null && launcher.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        // Launchers that do not handle this broadcast ignore it, and nothing reports whether the
        // badge changed.
        context.sendBroadcast(intent);
    }
}
