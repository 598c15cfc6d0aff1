package com.zenlemex.chatapp.match.model

/**
 * A user in the match list.
 */
class MatchItem {
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
    var age: Int = 0
    var city: String? = null
    /**
     * Whether this user is already liked; false until set.
     */
    var isLike: Boolean = false
}
