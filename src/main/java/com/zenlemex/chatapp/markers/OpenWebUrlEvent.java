package com.zenlemex.chatapp.markers;

/**
 * Event for the main screen, carrying a web page's URL.
 */
public class OpenWebUrlEvent {
    private final String value;

    public OpenWebUrlEvent(String value) {
        // Nothing is checked, so a null URL is passed on as it is.
        this.value = value;
    }

    public String getUrl() {
        return value;
    }
}
