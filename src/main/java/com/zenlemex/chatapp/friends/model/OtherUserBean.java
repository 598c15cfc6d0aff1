/*
 * Holds another user's profile as Gson fills it from the server's JSON, with the id taken from
 * either of two keys. Only isOnline derives a value, from onlineStatus.
 */
package com.zenlemex.chatapp.friends.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's profile as the server sends it.
 */
public class OtherUserBean {
    /**
     * Filled from whichever of the JSON keys "id" or "uid" the response carries.
     */
    @SerializedName(value = "id", alternate = {"uid"})
    public String id;
    public String beautyId;
    public String nickname;
    public String headPic;
    public String remark;
    /** yyyy-MM-dd */
    public String birthday;
    public String signature;
    /** "1" man, "2" woman */
    public String sex;
    public String audioUrl;
    /** Seconds of the voice intro. */
    public int audioLength;
    public String dvUrl;
    public int vipLevel;
    public boolean likeReceiveCall;
    public boolean novice;
    public int onlineStatus;
    public int followersNum;
    public int followingNum;
    /**
     * Starts empty, so it stays an empty list rather than null when the JSON has no gallery key.
     */
    public List<AlbumBean> gallery = new ArrayList<>();

    /**
     * Only status 1 counts as online. Any other value, including the default 0 when the key is
     * missing, reads as offline.
     */
    public boolean isOnline() {
        return onlineStatus == 1;
    }
}
