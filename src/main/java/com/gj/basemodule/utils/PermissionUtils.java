package com.gj.basemodule.utils;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.BaseApp;

/**
 * Whether the camera and the microphone may be used (before API 23 the grant is the install's).
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isCameraAvailable() {
        return granted(android.Manifest.permission.CAMERA);
    }

    public static boolean isRecordAudioAvailable() {
        return granted(android.Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(String permission) {
        // Checks against BaseApp.mContext, so no activity is needed; any result but
        // PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(BaseApp.mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
