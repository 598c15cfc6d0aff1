package com.zenlemex.chatapp.markers;

/**
 * Asks the main screen to follow a jump (a URL or an app link) through UrlJumper.
 */
public class OpenJumpEvent {
    private final Object jump;

    /**
     * Any type is accepted, and UrlJumper decides how to follow it.
     */
    public OpenJumpEvent(Object jump) {
        this.jump = jump;
    }

    public Object getJump() {
        return jump;
    }
}
