/*
 * Room entity that caches a chat partner's profile, keyed by uid. Beside the profile it keeps
 * intimacy, greeting count, remark, relationship flags and the time of the last message.
 */
package com.gj.basemodule.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 会话对方的用户信息（im_user_info）
 */
@Entity(tableName = "im_user_info")
public class IMUserInfo {
    /**
     * The uid is the key, so a second row with the same uid conflicts with the first. It starts as
     * an empty string so the key is never null.
     */
    @PrimaryKey
    @NonNull
    public String uid = "";
    public String nickname;
    public String headPic;
    /**
     * Like the other column defaults here, this one fills only rows written by SQL that omits the
     * column, such as a migration. A Java object keeps 0 or false until its field is set.
     */
    @ColumnInfo(defaultValue = "2")
    public int systemId;
    @ColumnInfo(defaultValue = "0")
    public int age;
    @ColumnInfo(defaultValue = "-1")
    public int intimacy;
    @ColumnInfo(defaultValue = "0")
    public long lastMsgTimeMills;
    @ColumnInfo(name = "info_type", defaultValue = "0")
    public int type;
    public String remark;
    @ColumnInfo(defaultValue = "0")
    public long rt;
    @ColumnInfo(defaultValue = "0")
    public int greetCount;
    @ColumnInfo(defaultValue = "0")
    public boolean isShowIntimacy;
    @ColumnInfo(defaultValue = "0")
    public boolean isSend;
    @ColumnInfo(defaultValue = "-1")
    public int isCloseFriend;
}
