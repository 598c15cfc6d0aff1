package com.lormedex.calridex.blockinfo;

/**
 * A call was cancelled: the main screen opens the conversation with a note of the call's time.
 */
public class CallCancelEvent {
    private final String time;
    private final int type;
    private final String uid;
    private final boolean oneKeyMatch;

    /**
     * @param time  when the call was made, "yyyy-MM-dd HH:mm..." (may be empty)
     * @param type  1 voice, otherwise video
     */
    public CallCancelEvent(String time, int type, String uid, boolean oneKeyMatch) {
        // Values are stored unchecked. Any type other than 1, including 0 or a negative, counts as
        // video.
        this.time = time;
        this.type = type;
        this.uid = uid;
        this.oneKeyMatch = oneKeyMatch;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public boolean isOneKeyMatch() {
        return oneKeyMatch;
    }
}
