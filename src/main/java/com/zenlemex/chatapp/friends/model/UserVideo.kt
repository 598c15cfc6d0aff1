package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * An intro video of a user: its cover picture and its address.
 */
@Parcelize
data class UserVideo(
    @SerializedName("imgUrl") val imgUrl: String?,
    @SerializedName("videoUrl") val videoUrl: String?
) : Parcelable
