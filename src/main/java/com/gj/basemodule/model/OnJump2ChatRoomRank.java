package com.gj.basemodule.model;

/**
 * Asks the main screen to open a chat room's ranking.
 */
public class OnJump2ChatRoomRank {
    /**
     * Set once when the event is made. The event carries nothing else.
     */
    private final String roomId;

    public OnJump2ChatRoomRank(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
