/*
 * Parcelable holder for gallery JSON fields bound by Gson names, deriving one merged list of video
 * and image entries as GalleryBean items.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class GalleryInfoBean(

    @SerializedName(value = "video")
    val video: VideoBean?,

    @SerializedName(value = "gallery")
    val gallery: List<String>?,

    @SerializedName(value = "dvArr")
    val dvArr: List<UserVideo>?,

    @SerializedName(value = "onlineStatus") //在线状态
    val onlineStatus: Int? = -1

) : Parcelable {

    //图片/视频
    val combinedGallery: List<GalleryBean>
        get() {
            // Rebuilt on each access; a null dvArr or gallery just contributes nothing.
            val galleryBeans = mutableListOf<GalleryBean>()
            // 视频
            dvArr?.let {
                it.map {
                    galleryBeans.add(GalleryBean(it.imgUrl, it.videoUrl))
                }
            }
            // 图片
            gallery?.let {
                it.map {
                    galleryBeans.add(GalleryBean(it))
                }
            }
            // Example: two dvArr entries and three gallery URLs give five items, with the videos
            // at indices 0–1.
            return galleryBeans
        }
}
