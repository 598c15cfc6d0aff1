package com.lormedex.calridex;

/**
 * Asks the main screen to show a tab. The main screen publishes the index of each tab role here,
 * so a sender can name a tab by its role: new PageChangeEvent(PageChangeEvent.messageIndex).
 */
public class PageChangeEvent {
    /**
     * Each stays -1 until the main screen calls its setter, so an event built before then carries
     * -1.
     */
    public static int friendsIndex = -1;
    public static int datingIndex = -1;
    public static int dynamicIndex = -1;
    public static int liveIndex = -1;
    public static int meIndex = -1;
    public static int messageIndex = -1;

    private final int index;

    /**
     * The index is copied when the event is built, so later setter calls don't change events
     * already made.
     */
    public PageChangeEvent(int index) {
        this.index = index;
    }

    public static void setFriendsIndex(int index) {
        friendsIndex = index;
    }

    public static void setDatingIndex(int index) {
        datingIndex = index;
    }

    public static void setDynamicIndex(int index) {
        dynamicIndex = index;
    }

    public static void setLiveIndex(int index) {
        liveIndex = index;
    }

    public static void setMeIndex(int index) {
        meIndex = index;
    }

    public static void setMessageIndex(int index) {
        messageIndex = index;
    }

    /** The tab index to show. */
    public int getIndex() {
        return index;
    }
}
