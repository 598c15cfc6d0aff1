package com.gj.basemodule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.widget.ProgressBar;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.network.UrlConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers of the app's screens and values.
 */
public final class Utils {

    private Utils() {
    }

    /** Shows a spinner that cannot be cancelled and returns its dialog. */
    public static AlertDialog showProgress(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /** A raw resource as a file of the given name in the cache (copied once); its path, or null. */
    public static String getAssetFile(int rawRes, String fileName) {
        File file = new File(BaseApp.mContext.getCacheDir(), fileName);
        if (!file.exists()) {
            try (InputStream in = BaseApp.mContext.getResources().openRawResource(rawRes);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /** "true" or "1" (any case) is true; anything else, null included, false. */
    public static boolean strBool(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static long lastClickTime;

    /** True when the previous call was less than 500 ms ago. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** The wealth level's badge picture on the API domain. */
    public static String getWealthLevelUrl(Integer level) {
        return UrlConstants.getUrl("/files/level/wealth_" + level + ".png");
    }

    /** The charm level's badge picture on the API domain. */
    public static String getCharmLevelUrl(Integer level) {
        return UrlConstants.getUrl("/files/level/charm_" + level + ".png");
    }

    /** As showProgress. */
    public static AlertDialog showWhiteProgress(Activity activity) {
        return showProgress(activity);
    }
}
