/*
 * Builds a confirm-or-later AlertDialog and relays its two outcomes to optional Kotlin callbacks.
 * Both callbacks live only in fields, so a null callback means the button or dismissal just closes
 * the dialog. AlertDialog runs the positive button's handler before it dismisses, so on confirm
 * onConfirm runs first and onDismiss after it. The "later" button, back and outside taps only
 * reach onDismiss.
 */
package com.zenlemex.chatapp.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tianliao2025.liaotian.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The one-key-find offer: confirming starts the search by the user's filter.
 */
public class OneKeyFindFilterDialog extends DialogFragment {

    private Function0<Unit> onDismiss;
    private Function0<Unit> onConfirm;

    /** Called when the dialog closes, either way. */
    public void setOnDismiss(Function0<Unit> listener) {
        onDismiss = listener;
    }

    /** Called when the user confirms. */
    public void setOnConfirm(Function0<Unit> listener) {
        onConfirm = listener;
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity saved its state,
     * where show() would throw; the dialog may then be lost on restore.
     */
    public void showAllowingStateLoss(FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.one_key_find_title)
                .setMessage(R.string.one_key_find_content)
                .setPositiveButton(R.string.one_key_find_confirm, (dialog, which) -> {
                    if (onConfirm != null) {
                        onConfirm.invoke();
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment is torn down before the callback reacts.
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }
}
