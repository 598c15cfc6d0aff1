/*
 * Wraps Android's call-state callback. start registers one shared callback and stop unregisters
 * that same object. Only the ringing state is passed on to the listener given at construction;
 * off-hook and idle changes are ignored.
 */
package com.lormedex.calridex.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.gj.basemodule.BaseApp;

/**
 * Watches the phone's call state between start and stop, and tells its listener when a phone call
 * rings.
 */
public class PhoneStateObserver {

    private final PhoneStateListener listener;
    /**
     * The same instance must reach both listen calls, since LISTEN_NONE on this object is what
     * removes its registration.
     */
    private final android.telephony.PhoneStateListener callStateListener = new android.telephony.PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                listener.onPhoneCallIncoming();
            }
        }
    };

    public PhoneStateObserver(PhoneStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        telephony().listen(callStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stop() {
        telephony().listen(callStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Looked up from the app-wide context on each call rather than kept in a field.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) BaseApp.mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
