/*
 * Passes each broadcast it receives to the callback its owner sets, without checking the intent's
 * action; with no callback set, the broadcast is dropped.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "action_user_offline": the account signed in on another device.
 */
public class UserOffLineReceiver extends BroadcastReceiver {

    private ReceiverCallback callback;

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onUserOffline();
        }
    }

    public interface ReceiverCallback {
        void onUserOffline();
    }
}
