package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 会话的举报记录（conversation_report_info）
 */
@Entity(tableName = "conversation_report_info")
public class ConversationReportInfo {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "chat_uid")
    public String chatUid;
    /**
     * Has no ColumnInfo, so its column is named uid.
     */
    public String uid;
    @ColumnInfo(name = "last_msg_id")
    public long lastMsgId;
    /**
     * Room stores the boolean as 0 or 1.
     */
    @ColumnInfo(name = "is_report")
    public boolean isReport;
}
