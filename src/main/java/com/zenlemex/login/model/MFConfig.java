package com.zenlemex.login.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-user configuration the server hands out after login.
 */
public class MFConfig {

    private static MFConfig instance = new MFConfig();

    /** The anti-fraud prompt window: "cycleDays,timesPerDay". */
    public String treatWin;

    /** Whether the goddess ranking is shown beside the rich one. */
    public boolean goddessRank;

    /** The video-dating tabs, in order. */
    private List<TabModel> datingTabs;
    /** The prices a user may set for calls. */
    public FeeConfig feeConfig;
    /** A one-minute reward for video calls is on. */
    public boolean vdReward;

    public static MFConfig getInstance() {
        return instance;
    }

    public List<TabModel> getDatingTabs() {
        return datingTabs == null ? new ArrayList<>() : datingTabs;
    }

    public static class FeeConfig {
        /** Video call prices in diamonds a minute; 0 is free. */
        public List<Integer> video;
    }
}
