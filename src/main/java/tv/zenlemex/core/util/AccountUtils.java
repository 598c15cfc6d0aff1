package tv.zenlemex.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.BaseApp;

/**
 * Resource and context helpers on the application context.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    public static Context getContext() {
        return BaseApp.mContext;
    }

    public static Context getApplicationContext() {
        return BaseApp.mContext.getApplicationContext();
    }

    public static Resources getResources() {
        return BaseApp.mContext.getResources();
    }

    /** Density-independent pixels to pixels on this screen. */
    public static float dpToPx(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApp.mContext, colorRes);
    }

    public static String getString(int stringRes, Object... formatArgs) {
        return BaseApp.mContext.getString(stringRes, formatArgs);
    }

    /** Shows a short toast; empty text shows none. */
    public static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(BaseApp.mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Density-independent pixels to whole pixels on this screen, rounded. */
    public static int dp2px(float dp) {
        return Math.round(dp * BaseApp.mContext.getResources().getDisplayMetrics().density);
    }

    // The short names the main screen calls these by.

    public static Context n() {
        return getContext();
    }

    public static String y(int stringRes) {
        return getString(stringRes);
    }

    public static void O(int stringRes) {
        showToast(getString(stringRes));
    }

    /** The installed version code. */
    public static int B(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String s() {
        return getContext().getPackageName();
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void J(Runnable task, long delayMillis) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    private static long lastClickTime;

    /** Whether this tap comes within 500 ms of the last one that passed (a double tap to ignore). */
    public static boolean F() {
        return F(500L);
    }

    /** Whether this call comes within windowMillis of the last one that passed. */
    public static boolean F(long windowMillis) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < windowMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
