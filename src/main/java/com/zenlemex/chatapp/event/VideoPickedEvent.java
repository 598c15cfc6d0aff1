package com.zenlemex.chatapp.event;

/**
 * A video was picked from the gallery: its path.
 */
public class VideoPickedEvent {
    /**
     * Final, so every subscriber reads the same path.
     */
    private final String path;

    public VideoPickedEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
