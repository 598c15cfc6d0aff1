package com.zenlemex.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    /**
     * Shared instance; LoginRepository's Gson fills this same object, so readers see the latest
     * reply.
     */
    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;
    /** The signature that lets this user into call rooms. */
    public String userSig;
    /** The one-minute video reward pending the current call. */
    public boolean vdRewardShadow;
    /** 1: a female user needs real-person auth to publish. */
    public int doorType;
    /** Gift entries to hide (1: the me tab's gifts). */
    public java.util.List<Integer> hideGiftConfig = new java.util.ArrayList<>();

    /** Whether the goddess ranking is shown beside the rich one. */
    public boolean goddessRank;

    /** The chat plaza is offered. */
    public boolean chatOfMsgList;
    /** The video-dating tabs, in order. */
    private List<TabModel> datingTabs;
    /** The prices a user may set for calls. */
    public FeeConfig feeConfig;
    /** A one-minute reward for video calls is on. */
    public boolean vdReward;
    /** The feed's tabs, in order. */
    public List<TabModel> momentTabs = new ArrayList<>();

    public static MFConfig getInstance() {
        return instance;
    }

    // What the main screen reads.
    /** URL of the base-info file (the profile fields and their options). */
    public String baseInfo;
    /** The anti-fraud notice's picture and its web page. */
    public String treatPic;
    public String treatH5;
    /** true: no floating new-message avatar over the tabs. */
    public boolean showMsgRemind;
    /** Whether the Q&A quiz is offered. */
    public boolean showQuiz;
    /** Seconds between automatic call attempts. */
    public int autoCallInterval;
    /**
     * Never null: with no tabs a new empty list comes back, and additions to that list are not
     * kept.
     */
    public List<TabModel> getDatingTabs() {
        return datingTabs == null ? new ArrayList<>() : datingTabs;
    }

    /**
     * Null until a configuration reply carries feeConfig.
     */
    public static class FeeConfig {
        /** Video call prices in diamonds a minute; 0 is free. */
        public List<Integer> video;
    }
}
