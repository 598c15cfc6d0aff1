/*
 * SDK stand-in for AndPermission (the runtime permission prompt is the device's part). The
 * device's answer is Android's own grant state, which a test or the start command sets
 * (-Dgrant=...): a request whose permissions are all granted calls onGranted, any other calls
 * onDenied, through the rationale when Android says one should be shown. A permission counts as
 * always denied when it is denied and Android would show no rationale for it. setting() opens the
 * app's system settings page for a result. install() hands an APK to the device's installer when
 * Android lets the app install packages.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Activity activity) {
        return new Options(activity, null);
    }

    public static Options with(Fragment fragment) {
        return new Options(fragment.requireContext(), fragment);
    }

    public static Options with(Context context) {
        return new Options(context, null);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        for (String permission : denied(context, permissions)) {
            if (!(context instanceof Activity) || !((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static final class Options {
        final Context context;
        final Fragment fragment;

        Options(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public Runtime runtime() {
            return new Runtime(this);
        }

        public InstallRequest install() {
            return new InstallRequest(context);
        }
    }

    public static final class Runtime {
        private final Options options;

        Runtime(Options options) {
            this.options = options;
        }

        public PermissionRequest permission(String... permissions) {
            return new PermissionRequest(options.context, Arrays.asList(permissions));
        }

        public Setting setting() {
            return new Setting(options);
        }
    }

    /** The app's system settings page; its result comes back under the request code. */
    public static final class Setting {
        private final Options options;

        Setting(Options options) {
            this.options = options;
        }

        public void start(int requestCode) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", options.context.getPackageName(), null));
            if (options.fragment != null) {
                options.fragment.startActivityForResult(intent, requestCode);
            } else if (options.context instanceof Activity) {
                ((Activity) options.context).startActivityForResult(intent, requestCode);
            } else {
                options.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
