package com.zenlemex.chatapp.friends.model

import com.google.gson.annotations.SerializedName

/**
 * 告白天使: the user's guardian angel and the intimacy it takes.
 */
class Angel(
    @SerializedName("uid") val uid: String?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("headPic") val headPic: String?,
    @SerializedName("intimacyLevel") val intimacyLevel: Int,
    @SerializedName("levelName") val levelName: String?,
    @SerializedName("minIntimacy") val minIntimacy: Long,
    @SerializedName("myIntimacy") val myIntimacy: Long
) {
    /** No angel yet: the server sends an empty object. */
    fun isNull() = uid.isNullOrEmpty()
}
