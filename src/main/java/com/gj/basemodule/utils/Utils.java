package com.gj.basemodule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.ProgressBar;

/**
 * Small screen helpers.
 */
public final class Utils {

    private static long lastClickTime;

    private Utils() {
    }

    /** Shows a spinner on a white dialog that the user cannot cancel; the caller dismisses it. */
    public static AlertDialog showWhiteProgress(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /** True when the previous call was less than 500 ms ago. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
