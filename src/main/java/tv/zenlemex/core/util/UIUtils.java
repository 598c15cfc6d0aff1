package tv.zenlemex.core.util;

import android.content.Context;

import com.gj.basemodule.BaseApp;

/**
 * UI helpers on the application context.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static Context getContext() {
        return BaseApp.mContext;
    }
}
