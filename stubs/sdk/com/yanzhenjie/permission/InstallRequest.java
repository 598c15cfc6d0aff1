/*
 * SDK stand-in for AndPermission's install request (see AndPermission): the APK goes to the
 * device's installer when Android lets the app install packages; otherwise the rationale may ask
 * again (its execute() checks once more), else onDenied.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public final class InstallRequest {

    private final Context context;
    private Rationale<File> rationale;
    private Action<File> denied;
    private File file;

    InstallRequest(Context context) {
        this.context = context;
    }

    public InstallRequest rationale(Rationale<File> rationale) {
        this.rationale = rationale;
        return this;
    }

    public InstallRequest onDenied(Action<File> denied) {
        this.denied = denied;
        return this;
    }

    public InstallRequest file(File file) {
        this.file = file;
        return this;
    }

    public void start() {
        if (allowed()) {
            install();
        } else if (rationale != null) {
            rationale.showRationale(context, file, new RequestExecutor() {
                @Override
                public void execute() {
                    // Here execute() only checks again; AndPermission's executor first opens the
                    // system page that lets the app install unknown apps, then checks.
                    if (allowed()) {
                        install();
                    } else {
                        deny();
                    }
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

    private boolean allowed() {
        return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
    }

    private void install() {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void deny() {
        if (denied != null) {
            denied.onAction(file);
        }
    }
}
