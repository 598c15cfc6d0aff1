package com.zenlemex.chatapp.markers;

/**
 * Event for the main screen, carrying the downloaded APK's path.
 */
public class InstallApkEvent {
    private final String value;

    /**
     * Nothing is checked, so a null path is passed on as it is.
     */
    public InstallApkEvent(String value) {
        this.value = value;
    }

    public String getPath() {
        return value;
    }
}
