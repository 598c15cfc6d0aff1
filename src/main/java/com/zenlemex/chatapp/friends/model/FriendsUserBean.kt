package com.zenlemex.chatapp.friends.model

/** A row of the recommended users' grid: the user and the url of their video. */
class FriendsUserBean {
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
    /**
     * No setter: outside this class the video url can only be read.
     */
    private var video: String? = null

    fun getVideo(): String? = video
}
