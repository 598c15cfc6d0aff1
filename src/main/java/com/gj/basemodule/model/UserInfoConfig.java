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

    public static UserInfoConfig getInstance() {
        return instance;
    }
}
