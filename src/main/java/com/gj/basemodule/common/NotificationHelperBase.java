package com.gj.basemodule.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.CommonDialog;

import java.util.List;

import tv.zenlemex.core.util.AccountUtils;

/**
 * The notification permission prompt, and the way to the system screen that turns it on.
 */
public class NotificationHelperBase {

    /** Shows a dialog listing the permissions still off, with a button to the settings. */
    public static Dialog showPermissionDialog(Context context, List<String> permissions) {
        // One permission per line. An empty list gives an empty message.
        Dialog dialog = new CommonDialog.AlertBuilder(context)
                .setTitle(R.string.notification_permission_title)
                .setMessage(TextUtils.join("\n", permissions))
                .setPositiveText(R.string.notification_go_open)
                .setPositiveListener(v -> goToOpenNotification(context))
                .build();
        dialog.show();
        return dialog;
    }

    /** Opens the system's notification settings of this app. */
    public static void goToOpenNotification(Context context) {
        Intent intent;
        // From API 26 a screen exists for the app's own notifications, keyed by the package extra.
        // Older systems open the app details page instead.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // Starting an activity from a non-activity context needs NEW_TASK, or the start throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows why the app needs to install packages, with a button to the system screen that allows
     * it; the screen's result comes back to the activity under requestCode.
     */
    public static Dialog showInstallUnknowPermissionDialog(Context context, List<String> reasons, int requestCode) {
        // The context must be an Activity: the button casts it, and the result returns to that
        // activity's onActivityResult under requestCode.
        Dialog dialog = new CommonDialog.AlertBuilder(context)
                .setMessage(TextUtils.join("\n", reasons))
                .setPositiveText(R.string.notification_go_open)
                .setPositiveListener(v -> ((Activity) context).startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getPackageName())), requestCode))
                .build();
        dialog.show();
        return dialog;
    }
}
