/*
 * Forwards each login-status broadcast's type to the one registered callback; with no callback
 * set, the broadcast is dropped.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "login_status_change_action": its "login_status_type" is 1 for signed in, 2 for signed out.
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            // A broadcast without the extra passes 0, which is neither signed in nor signed out.
            callback.onLoginStatusChanged(intent.getIntExtra("login_status_type", 0));
        }
    }

    public interface Callback {
        void onLoginStatusChanged(int loginStatusType);
    }
}
