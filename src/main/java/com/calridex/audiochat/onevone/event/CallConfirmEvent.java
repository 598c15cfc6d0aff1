package com.calridex.audiochat.onevone.event;

/**
 * Posted when the user taps to accept an incoming call.
 */
public class CallConfirmEvent {
}
