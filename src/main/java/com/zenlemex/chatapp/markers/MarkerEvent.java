package com.zenlemex.chatapp.markers;

/**
 * A marker text handed between screens (the video settings take it as the live video).
 */
public class MarkerEvent {
    /**
     * Public and mutable: any receiver can change the text that others see.
     */
    public String text;

    public MarkerEvent(String text) {
        this.text = text;
    }
}
