package tv.zenlemex.core.util;

import android.content.Context;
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
}
