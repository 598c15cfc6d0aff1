/*
 * Room entity that keeps one received gift's display data as a row. A row holds the gift's id,
 * name, price, icon, count, combo and effect, the sender's and receiver's uids and names, the
 * sender's avatar, and the time the gift arrived.
 */
package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 收到的礼物特效（gift_effect_bean）
 */
@Entity(tableName = "gift_effect_bean")
public class GiftEffectBean {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "target_id")
    public String targetId;
    /**
     * Counts, price and ids are stored as text, so SQL ordering or comparison on these columns is
     * textual unless the values are parsed first.
     */
    @ColumnInfo(name = "gift_num")
    public String giftNum;
    @ColumnInfo(name = "gift_effect")
    public String giftEffect;
    @ColumnInfo(name = "gift_combo_num")
    public String giftComboNum;
    @ColumnInfo(name = "gift_id")
    public String giftId;
    @ColumnInfo(name = "gift_name")
    public String giftName;
    @ColumnInfo(name = "gift_price")
    public String giftPrice;
    @ColumnInfo(name = "gift_icon")
    public String giftIcon;
    @ColumnInfo(name = "from_uid")
    public String fromUid;
    @ColumnInfo(name = "from_nick_name")
    public String fromNickName;
    @ColumnInfo(name = "from_avatar")
    public String fromAvatar;
    @ColumnInfo(name = "to_nickname")
    public String toNickname;
    @ColumnInfo(name = "to_uid")
    public String toUid;
    @ColumnInfo(name = "received_time")
    public long receivedTime;
    /**
     * The default of 1 applies only to SQL inserts that leave this column out. A new Java object
     * still starts at 0, and Room writes that 0 unless the field is set.
     */
    @ColumnInfo(defaultValue = "1")
    public int showType;
}
