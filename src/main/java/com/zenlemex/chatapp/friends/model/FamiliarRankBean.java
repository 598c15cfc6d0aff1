/*
 * Gson model of one ranking row, each field bound by its SerializedName key. Every field is read
 * through a getter except intimacyLevel, which is public and has none.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a user's intimacy ranking.
 */
public class FamiliarRankBean {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headPic")
    private String headPic;
    @SerializedName("value")
    private long value;
    @SerializedName("days")
    private int days;
    @SerializedName("intimacyLevel")
    public int intimacyLevel;
    /**
     * Read through isUserIsAngel; false when the key is absent.
     */
    @SerializedName("userIsAngel")
    private boolean userIsAngel;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getValue() {
        return value;
    }

    public int getDays() {
        return days;
    }

    public boolean isUserIsAngel() {
        return userIsAngel;
    }
}
