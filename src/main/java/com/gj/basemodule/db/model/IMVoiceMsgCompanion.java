/*
 * Room entity that pairs a voice message, found by message id and uid, with its remote url, its
 * local file path, a played flag and its download time.
 */
package com.gj.basemodule.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 语音消息的本地文件和已读状态（im_voice_msg_cmp）
 */
@Entity(tableName = "im_voice_msg_cmp")
public class IMVoiceMsgCompanion {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public long mid;
    @NonNull
    public String uid = "";
    @NonNull
    @ColumnInfo(defaultValue = "''")
    public String path = "";
    @NonNull
    public String url = "";
    @ColumnInfo(defaultValue = "0")
    public boolean read;
    /**
     * The Java initializer matches the column default, so a new object and an SQL insert without
     * this column both start at -1.
     */
    @ColumnInfo(defaultValue = "-1")
    public long downloadTimeMills = -1;
}
