package com.lormedex.calridex.blockinfo;

/**
 * Posted on EventBus when something covers the screen (isBlocked) or uncovers it again.
 */
public class BlockInfoEvent {

    /**
     * Not final, so any holder of the event can change it after it was posted.
     */
    public boolean isBlocked;

    public BlockInfoEvent(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }
}
