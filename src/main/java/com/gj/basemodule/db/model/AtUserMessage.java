/*
 * Room entity mapping each public field to a snake_case column of at_user_message.
 */
package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 会话中@我的消息（at_user_message）
 */
@Entity(tableName = "at_user_message")
public class AtUserMessage {
    /**
     * With autoGenerate, SQLite assigns the key on insert when id is left 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "user_id")
    public String userId;
    @ColumnInfo(name = "message_id")
    public String messageId;
    @ColumnInfo(name = "conversation_type")
    public int conversationType;
    @ColumnInfo(name = "target_id")
    public String targetId;
    @ColumnInfo(name = "sent_time")
    public long sentTime;
    @ColumnInfo(name = "msg_server_id")
    public long msgServerId;
}
