package com.lormedex.calridex.blockinfo;

/**
 * Posted when this user blocks or unblocks someone.
 */
public class BlockInfoEvent {
    public boolean isBlocked;

    public BlockInfoEvent(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }
}
