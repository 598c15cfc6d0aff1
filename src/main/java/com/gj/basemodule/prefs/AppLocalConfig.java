package com.gj.basemodule.prefs;

/**
 * Settings the server hands out that are kept for this run only.
 */
public class AppLocalConfig {

    private static final AppLocalConfig instance = new AppLocalConfig();

    /** 1 when video speed dating opens its own screen straight away. */
    private int videoSpeedDatingStatus;

    public static AppLocalConfig getInstance() {
        return instance;
    }

    public int getVideoSpeedDatingStatus() {
        return videoSpeedDatingStatus;
    }

    public void setVideoSpeedDatingStatus(int videoSpeedDatingStatus) {
        this.videoSpeedDatingStatus = videoSpeedDatingStatus;
    }
}
