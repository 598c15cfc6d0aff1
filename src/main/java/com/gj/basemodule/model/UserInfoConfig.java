package com.gj.basemodule.model;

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

    public boolean isFemale() {
        return sex == 2;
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
