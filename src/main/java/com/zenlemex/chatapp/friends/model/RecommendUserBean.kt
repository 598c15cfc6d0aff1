package com.zenlemex.chatapp.friends.model

/** A user the server recommends to greet. */
class RecommendUserBean {
    /**
     * Every field stays null when the server leaves it out.
     */
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
}
