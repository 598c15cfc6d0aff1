package com.gj.rong.room;

/**
 * The chat room (a family's room) that the user is in.
 */
public class ChatRoomManager {
    private static final ChatRoomManager instance = new ChatRoomManager();

    private String roomId;

    private ChatRoomManager() {
    }

    public static ChatRoomManager getInstance() {
        return instance;
    }

    /** Leaves the room if the user is in it; onLeft (may be null) runs after. */
    public void leaveRoom(String roomId, Runnable onLeft) {
        // Only the current room is cleared; another id changes nothing, but onLeft still runs.
        if (roomId != null && roomId.equals(this.roomId)) {
            this.roomId = null;
        }
        if (onLeft != null) {
            onLeft.run();
        }
    }
}
