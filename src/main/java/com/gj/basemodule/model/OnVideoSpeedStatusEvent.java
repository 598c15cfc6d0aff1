package com.gj.basemodule.model;

/**
 * The video speed-dating status changed (sent on RxBus).
 */
public class OnVideoSpeedStatusEvent {
    /**
     * Final, so receivers of the same posted instance all see one value.
     */
    public final int status;

    public OnVideoSpeedStatusEvent(int status) {
        this.status = status;
    }
}
