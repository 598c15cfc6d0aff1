package com.zenlemex.chatapp.story.model

/**
 * One love story: its text and picture, the lover it names and its likes.
 */
class StoryDetailBean {
    var id: String? = null
    var uid: String? = null
    var content: String? = null
    var pic: String? = null
    var loverId: String? = null
    /**
     * When the reply leaves these out, they stay at 0 and false.
     */
    var likeNum: Int = 0
    var isLike: Boolean = false
}
