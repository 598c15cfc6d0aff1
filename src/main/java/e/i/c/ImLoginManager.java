package e.i.c;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import lib.core.util.log.LogUtils;

/**
 * Signs the IM in and out as the app's user.
 */
public final class ImLoginManager {

    private ImLoginManager() {
    }

    /** Signs the IM in again as the signed-in user; callback may be null. */
    public static void login(V2TIMCallback callback) {
        // While the app is signed out nothing happens and callback is never called.
        if (!AppPreferences.getInstance().logged) {
            return;
        }
        V2TIMManager.getInstance().login(UserInfoConfig.getInstance().id, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Each IM sign-in registers the message listener and posts the unread count.
                e.i.b.m.ImMessageManager.getInstance().refresh();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("ImLoginManager", "IM login failed " + code + " " + desc);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /** Signs the IM out; callback may be null. */
    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }
}
