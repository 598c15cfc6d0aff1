package tv.zenlemex.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;

/**
 * Resource and context helpers on the application context.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    public static Context getContext() {
        // Every method here reads BaseApp.mContext, so none may be called before it is set.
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
        // Unrounded: 3 dp at density 2.75 gives 8.25.
        return dp * getResources().getDisplayMetrics().density;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApp.mContext, colorRes);
    }

    /** The string, formatted with the arguments when there are any. */
    public static String getString(int stringRes, Object... formatArgs) {
        // With no arguments the text is returned as is, so a lone % in it is not read as a format.
        return formatArgs.length == 0 ? BaseApp.mContext.getString(stringRes) : BaseApp.mContext.getString(stringRes, formatArgs);
    }

    /** Shows a short toast; empty text shows none. */
    public static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Toast needs a thread with a Looper, normally the main thread.
            Toast.makeText(BaseApp.mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Density-independent pixels to whole pixels on this screen, rounded. */
    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        // Math.round: 3 dp at density 2.75 is 8.25, giving 8; 2 dp is 5.5, giving 6.
        return Math.round(dp * BaseApp.mContext.getResources().getDisplayMetrics().density);
    }

    public static void showToastById(int stringRes) {
        showToast(getString(stringRes));
    }

    public static void showTips(String text) {
        showToast(text);
    }

    public static void showTipsRes(int stringRes) {
        showToast(getString(stringRes));
    }

    /** A colour as #RRGGBB. */
    public static String getColorHex(int colorRes) {
        // The mask drops alpha: 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", getColor(colorRes) & 0xFFFFFF);
    }

    /** As isFastClick. */
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** The signed-in account is blocked. */
    public static boolean isBlocked() {
        return UserInfoConfig.getInstance().blocked;
    }

    /**
     * Shared by every caller, not per view: a click anywhere within the interval of the last
     * accepted one counts as fast.
     */
    private static long lastClickTime;

    /** Whether this click follows the last one within half a second (then it is ignored). */
    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static boolean isFastClick(long interval) {
        // elapsedRealtime is unaffected by changes to the wall clock.
        long now = android.os.SystemClock.elapsedRealtime();
        // 0 means no click yet. Ignored clicks do not move lastClickTime: with clicks at 1000,
        // 1300 and 1600 ms, only the second is fast.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showToast(int stringRes) {
        showToast(getString(stringRes));
    }

    public static float getDimension(int dimenRes) {
        return getResources().getDimension(dimenRes);
    }

    /** Tells of a failure: its message as a toast. */
    public static void showError(String text) {
        showToast(text);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static String formatString(int stringRes, Object... formatArgs) {
        return getString(stringRes, formatArgs);
    }

    public static boolean isLoggedIn() {
        return com.gj.basemodule.prefs.AppPreferences.getInstance().logged;
    }

    public static Context getAppContext() {
        return getApplicationContext();
    }

    /** A colour resource found by its name; 0 when there is none. */
    public static int getColorByName(String name) {
        int id = getResources().getIdentifier(name, "color", BaseApp.mContext.getPackageName());
        // getIdentifier gives 0 for an unknown name, so this 0 cannot be told from a fully
        // transparent colour.
        return id == 0 ? 0 : getColor(id);
    }

    /** A drawable resource id found by its name; 0 when there is none. */
    public static int getDrawableIdByName(String name) {
        return getResources().getIdentifier(name, "drawable", BaseApp.mContext.getPackageName());
    }

    /** The installed version code. */
    public static int getVersionCode(Context context) {
        try {
            // getLongVersionCode needs API 28. The int cast keeps only the low 32 bits, the
            // versionCode, and drops versionCodeMajor.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        // No handle is returned, so the task cannot be cancelled.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static void showShortToast(int stringRes) {
        showToast(getString(stringRes));
    }

    /** The id of the app's drawable of that name (0 when there is none). */
    public static int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", BaseApp.mContext.getPackageName());
    }
}
