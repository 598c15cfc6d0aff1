package com.lormedex.calridex.common;

/**
 * Told when a phone call comes in.
 */
public interface PhoneStateListener {

    /**
     * Called for the ringing state only; answering or ending a call does not reach it.
     */
    void onPhoneCallIncoming();
}
