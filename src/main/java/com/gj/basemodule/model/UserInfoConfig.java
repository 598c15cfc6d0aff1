package com.gj.basemodule.model;

/**
 * The signed-in user's own information.
 */
public class UserInfoConfig {

    private static final UserInfoConfig instance = new UserInfoConfig();

    public String id;
    /** 1 for male, 2 for female. */
    public int sex;
    public double longitude;
    public double latitude;
    // friends tab
    /** The common-hobby avatars are not shown to this user. */
    public boolean isHideCommonHobbies;
    /** Video recommendation (auto call) is on. */
    public boolean autoCallStatus;
    /** Automatic greeting (auto pickup) is on. */
    public boolean autoPickupSwitch;

    public boolean isFemale() {
        return sex == 2;
    }

    public void updateAutoPickupSwitch(boolean open) {
        autoPickupSwitch = open;
    }

    public static UserInfoConfig getInstance() {
        return instance;
    }
}
