package com.zenlemex.chatapp.friends.model

import com.zenlemex.chatapp.match.model.VideoUploadItem

/**
 * The user's video-dating settings: the price per minute and the dating videos.
 */
class VideoDateSettingBean {
    var video_fee: Int = 0
    /**
     * This is null, not empty, when the server sends no videos.
     */
    var videos: List<VideoUploadItem>? = null
}
