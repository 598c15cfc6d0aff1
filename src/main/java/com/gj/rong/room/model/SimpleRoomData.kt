package com.gj.rong.room.model

import com.google.gson.annotations.SerializedName

/**
 * The room that a conversation belongs to.
 */
class SimpleRoomData(
    @SerializedName("rid") val rid: String?,
    @SerializedName("title") val title: String?
)
