package com.lormedex.calridex.blockinfo;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class OpenRechargeEvent {
}
