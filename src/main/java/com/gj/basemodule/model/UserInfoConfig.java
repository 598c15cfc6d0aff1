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
    public int vipLevel;
    /** The medal (badge) id shown with the user. */
    public int mbId;
    /** The coin balance, as the server gives it. */
    public String coin = "0";

    public boolean isFemale() {
        return sex == 2;
    }

    public static UserInfoConfig getInstance() {
        return instance;
    }
}
