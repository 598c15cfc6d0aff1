package com.lormedex.calridex.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the app's plain alerts.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** Shows a message with two buttons and returns the dialog. */
    public static Dialog show(Context context, int messageRes, int positiveRes, int negativeRes,
                              DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // show() builds and displays the dialog, so context must be able to host a window; the
        // returned Dialog is already showing.
        return new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(positiveRes, positive)
                .setNegativeButton(negativeRes, negative)
                .show();
    }
}
