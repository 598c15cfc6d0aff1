/*
 * Holds one user's profile as Gson maps it to and from JSON, with each constructor property bound
 * to the JSON key named in its SerializedName annotation.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

/**
 * The class is open, so other classes can extend it. Only videoBean, voiceBean and isPlaySound are
 * var and can change after construction. isPlaySound has no SerializedName, so Gson uses its field
 * name, and direct constructor calls default it to false.
 */
open class UserInfo(
    @SerializedName("uid") val uid: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("headPic") val headPic: String,
    @SerializedName("age") val age: Int,
    @SerializedName("sex") val sex: Int,
    @SerializedName("constellation") val constellation: String,
    @SerializedName("isOnline") val isOnline: Boolean,
    @SerializedName("isTPAuth") val isTPAuth: Boolean,
    @SerializedName("audioInfo") val audioInfo: AudioInfo?,
    @SerializedName("galleryNum") val galleryNum: Int,
    @SerializedName("momentNum") val momentNum: Int,
    @SerializedName("city") val city: String?,
    @SerializedName("distance") val distance: String?,
    @SerializedName("voicePrice") val voicePrice: String?,
    @SerializedName("videoAuth") val videoAuth: String?,
    @SerializedName("videoPrice") val videoPrice: String?,
    @SerializedName("voiceAuth") val voiceAuth: String?,
    @SerializedName("videoBean") var videoBean: String?,
    @SerializedName("voiceBean") var voiceBean: String?,
    @SerializedName("toVersion") val toVersion: String?,
    @SerializedName("isLoved") val isLoved: Boolean,
    var isPlaySound: Boolean = false
)
