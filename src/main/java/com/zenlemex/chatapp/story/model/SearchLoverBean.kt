package com.zenlemex.chatapp.story.model

/**
 * The user found by a lover search.
 */
class SearchLoverBean {
    /**
     * Every field is nullable, so check each one before showing it.
     */
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
}
