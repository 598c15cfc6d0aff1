/*
 * SDK stand-in for AndPermission's runtime request (see AndPermission): rationale, granted and
 * denied callbacks, the purpose text shown with the prompt, and start().
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public final class PermissionRequest {

    private final Context context;
    private final List<String> permissions;
    private Rationale<List<String>> rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;
    private String purpose;
    private Action<Boolean> promptShown;

    PermissionRequest(Context context, List<String> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    /** The purpose text shown with the device's prompt. */
    public PermissionRequest h(String purpose) {
        this.purpose = purpose;
        return this;
    }

    /** Told when the device's prompt is shown. */
    public PermissionRequest i(Action<Boolean> promptShown) {
        this.promptShown = promptShown;
        return this;
    }

    public void start() {
        List<String> refused = AndPermission.denied(context, permissions);
        if (refused.isEmpty()) {
            if (granted != null) {
                granted.onAction(permissions);
            }
            return;
        }
        if (rationale != null && context instanceof Activity && showsRationale((Activity) context, refused)) {
            // In this stub both execute() and cancel() deny. The real request shows the system
            // prompt on execute(), but here the denied callback gets whatever is still refused.
            rationale.showRationale(context, refused, new RequestExecutor() {
                @Override
                public void execute() {
                    deny();
                }

                @Override
                public void cancel() {
                    deny();
                }
            });
        } else {
            deny();
        }
    }

    private static boolean showsRationale(Activity activity, List<String> refused) {
        for (String permission : refused) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** The device asked again and its answer is still the grant state: the denied ones. */
    private void deny() {
        if (promptShown != null) {
            promptShown.onAction(true);
        }
        if (denied != null) {
            denied.onAction(AndPermission.denied(context, permissions));
        }
    }
}
