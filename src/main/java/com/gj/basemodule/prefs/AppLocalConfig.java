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

    /** The newest dynamic's id on the server; kept by AppPreferences. */
    public long getMaxDynamicId() {
        // Holds no value of its own. It reads and writes AppPreferences, so the value survives
        // restarts, unlike videoSpeedDatingStatus.
        return AppPreferences.getInstance().getMaxDynamicId();
    }

    public void setMaxDynamicId(long maxDynamicId) {
        AppPreferences.getInstance().setMaxDynamicId(maxDynamicId);
    }

    /** The newest dynamic's id the user has seen; kept by AppPreferences for each user. */
    public long getLocalDynamicId() {
        // Per the docs here, a value below getMaxDynamicId() means newer dynamics are unseen, for
        // example 115 against 120.
        return AppPreferences.getInstance().getLocalDynamicId();
    }

    public void setLocalDynamicId(long localDynamicId) {
        AppPreferences.getInstance().setLocalDynamicId(localDynamicId);
    }
}
