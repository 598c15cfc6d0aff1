package com.gj.basemodule.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.g.ImageLoadingListener;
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
        // The caller owns the dialog and must dismiss it; back presses and outside taps do not
        // close it.
        dialog.show();
        return dialog;
    }

    /** A raw resource as a file of the given name in the cache (copied once); its path, or null. */
    public static String getAssetFile(int rawRes, String fileName) {
        File file = new File(BaseApp.mContext.getCacheDir(), fileName);
        // Copies only when no file of that name exists yet, so a changed resource under the same
        // name is not copied again.
        if (!file.exists()) {
            try (InputStream in = BaseApp.mContext.getResources().openRawResource(rawRes);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // Any read or write failure gives null instead of a path.
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /** "true" or "1" (any case) is true; anything else, null included, false. */
    public static boolean strBool(String value) {
        // The constant goes first, so a null value gives false instead of throwing.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Shared by every caller, so a tap anywhere in the app counts as the previous call.
     */
    private static long lastClickTime;

    /** True when the previous call was less than 500 ms ago. */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    /** True when the previous call was less than the interval ago. */
    public static boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no call yet, so the first call is never fast. elapsedRealtime does not move
        // when the wall clock is changed.
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        // Updated even on a fast call, so taps that keep coming under the interval stay blocked.
        lastClickTime = now;
        return fast;
    }

    /** The wealth level's badge picture on the API domain. */
    public static String getWealthLevelUrl(Integer level) {
        // Example: level 3 gives /files/level/wealth_3.png; a null level gives wealth_null.png.
        return UrlConstants.getUrl("/files/level/wealth_" + level + ".png");
    }

    /** The charm level's badge picture on the API domain. */
    public static String getCharmLevelUrl(Integer level) {
        return UrlConstants.getUrl("/files/level/charm_" + level + ".png");
    }

    /** A one-character text that shows the picture at the URL, of that size, once it is loaded. */
    public static SpannableString getImageToSpannableString(TextView textView, String url, int width, int height) {
        // A single space holds the ImageSpan, which draws the drawable in its place.
        SpannableString text = new SpannableString(" ");
        LevelDrawable icon = new LevelDrawable();
        // Setting the bounds now gives the span its size before the picture arrives; until then it
        // draws transparent.
        icon.setBounds(0, 0, width, height);
        text.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageLoader.getInstance().loadUrlBitmapAsync(textView.getContext(), url, width, height, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                // Swapping the drawable does not redraw the text by itself, so the view is
                // invalidated.
                icon.setDrawable(new BitmapDrawable(textView.getResources(), bitmap));
                textView.invalidate();
            }

            @Override
            public void onLoadingFailed() {
            }
        });
        return text;
    }

    /** Draws the picture it is given once there is one. */
    private static class LevelDrawable extends DrawableWrapper {
        LevelDrawable() {
            super(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void setDrawable(Drawable drawable) {
            // Gives the loaded picture the size that was set on the placeholder.
            drawable.setBounds(getBounds());
            super.setDrawable(drawable);
        }
    }

    /** As showProgress. */
    public static AlertDialog showWhiteProgress(Activity activity) {
        return showProgress(activity);
    }
}
