package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * A user's dating video.
 */
@Parcelize
data class VideoBean(
    @SerializedName("imgUrl") val imgUrl: String?,
    @SerializedName("videoUrl") val videoUrl: String?
) : Parcelable
