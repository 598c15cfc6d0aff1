package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One gallery page: a picture, or a video with its cover picture.
 */
@Parcelize
data class GalleryBean(val imgUrl: String?, val videoUrl: String? = null) : Parcelable {
    /**
     * An empty videoUrl counts as a picture, just like a null one.
     */
    val isVideo get() = !videoUrl.isNullOrEmpty()
}
