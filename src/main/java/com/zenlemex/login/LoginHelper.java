package com.zenlemex.login;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.prefs.AppPreferences;
import com.zenlemex.login.activitys.LoginActivity;

/**
 * Opens the sign-in screen where a signed-in user is needed.
 */
public final class LoginHelper {

    /**
     * Static, so it holds the flag of the last startLogin call for the whole process until the
     * next call replaces it.
     */
    private static boolean fromSmsWakeup;

    private LoginHelper() {
    }

    /** True, and the sign-in screen opens, when nobody is signed in; false otherwise. */
    public static boolean needLogin(Activity activity) {
        if (AppPreferences.getInstance().logged) {
            return false;
        }
        startLogin(activity, false, false);
        return true;
    }

    /**
     * Opens the sign-in screen; clearTask drops the screens below it (after a sign-out),
     * fromSmsWakeup records that the app was woken by an SMS link.
     */
    public static void startLogin(Activity activity, boolean clearTask, boolean fromSmsWakeup) {
        // Set before the screen starts, so isFromSmsWakeup already gives the new value while the
        // sign-in screen is up.
        LoginHelper.fromSmsWakeup = fromSmsWakeup;
        Intent intent = new Intent(activity, LoginActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    public static boolean isFromSmsWakeup() {
        return fromSmsWakeup;
    }
}
