package com.zenlemex.chatapp.engine;

/**
 * An EventBus event that carries one flag.
 */
public final class BooleanEvent {

    /**
     * Final, so every subscriber reads the same flag.
     */
    public final boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }
}
