/*
 * Each construction posts one BooleanEvent carrying true to EventBus's default bus.
 */
package com.zenlemex.chatapp.engine;

import org.greenrobot.eventbus.EventBus;

public final class EventBusPoster {

    public EventBusPoster() {
        EventBus.getDefault().post(new BooleanEvent(true));
    }
}
