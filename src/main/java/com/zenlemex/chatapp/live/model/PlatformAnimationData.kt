package com.zenlemex.chatapp.live.model

/**
 * A platform-wide broadcast animation: the SVGA file's url, and the user and anchor it names.
 */
data class PlatformAnimationData(
    val url: String?,
    val userName: String?,
    val anchorName: String?,
    val userAvatar: String?,
    val anchorAvatar: String?
)
