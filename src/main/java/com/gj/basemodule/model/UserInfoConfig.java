package com.gj.basemodule.model;

import tv.zenlemex.core.util.KvStore;

/**
 * The signed-in user's own information.
 */
public class UserInfoConfig {

    private static final UserInfoConfig instance = new UserInfoConfig();

    public String id;
    public String nickname;
    public String headPic;
    /** 1 for male, 2 for female. */
    public int sex;
    public double longitude;
    public double latitude;

    /** Video dating: 1 open, 0 closed. */
    public int datingStatus;
    /** Automatic video-call recommendation is on. */
    public boolean autoCallStatus;
    /** Call prices, in diamonds a minute. */
    public int voicePrice;
    public int videoPrice;
    /** The account is blocked. */
    public boolean blocked;

    public static UserInfoConfig getInstance() {
        return instance;
    }

    // What the main screen reads and keeps.
    /** Unread notices outside the IM, added to the message tab's badge. */
    public int newMessageNum;
    /** Whether the daily sign-in page is offered. */
    public boolean daySign;
    /** Whether the user must upload a head picture. */
    public boolean needPic;
    public int enterAppCount = KvStore.INSTANCE.getInt("enter_app_count", 0);
    /** When the notification permission was last checked, in seconds. */
    public int lastCheckNotificationPermissionTime = KvStore.INSTANCE.getInt("last_check_notification_time", 0);

    public boolean isFemale() {
        return sex == 2;
    }

    /** Whether the "cache cleaned" notice is due (set when a long-unused sign-in is restored). */
    public boolean isNeedShowClean() {
        return KvStore.INSTANCE.getBoolean("need_show_clean", false);
    }

    public void updateNeedShowClean(boolean needShow) {
        KvStore.INSTANCE.put("need_show_clean", needShow);
    }

    public void updateEnterAppCount(int count) {
        enterAppCount = count;
        KvStore.INSTANCE.put("enter_app_count", count);
    }

    public void updateLastCheckNotificationPermissionTime(int seconds) {
        lastCheckNotificationPermissionTime = seconds;
        KvStore.INSTANCE.put("last_check_notification_time", seconds);
    }

    public void switchVideoDate(boolean open) {
        datingStatus = open ? 1 : 0;
    }

    /** Keeps the call prices that are given (not null). */
    public void updateChargeSetting(Integer voicePrice, Integer msgPrice, Integer voiceStatus, Integer videoStatus, Integer videoPrice) {
        if (voicePrice != null) {
            this.voicePrice = voicePrice;
        }
        if (videoPrice != null) {
            this.videoPrice = videoPrice;
        }
    }
}
