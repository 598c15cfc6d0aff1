package com.lormedex.calridex.blockinfo;

/**
 * The main screen is up and its start-up data is on the way.
 */
public class MainReadyEvent {
    /**
     * Any int is accepted; nothing here limits its range.
     */
    public final int type;

    public MainReadyEvent(int type) {
        this.type = type;
    }
}
