/*
 * Carries a tab switch on the main screen: the tab left and the tab now shown.
 */
package com.lormedex.calridex.blockinfo;

/**
 * The main screen changed tabs.
 */
public class TabChangedEvent {
    public final int lastIndex;
    public final int index;

    public TabChangedEvent(int lastIndex, int index) {
        this.lastIndex = lastIndex;
        this.index = index;
    }
}
