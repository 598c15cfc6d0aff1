package com.lormedex.calridex.blockinfo;

/**
 * Asks for the half-screen web dialog on the top screen.
 */
public class ShowHalfWebDialogEvent {
    private final String url;
    private final int height;

    /**
     * Height is stored unchecked; a caller may pass 0 to ask for the half-screen default.
     */
    public ShowHalfWebDialogEvent(String url, int height) {
        this.url = url;
        this.height = height;
    }

    /** The dialog's height in pixels; 0 or less: half the screen. */
    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
