package com.zenlemex.chatapp.dynamic.model

/**
 * One comment on a dynamic, or a reply to one (replyId and replyNickname name the comment's
 * author it answers).
 */
class DynamicCommentBean(
    val commentId: Long = 0,
    val userId: String = "",
    val nickname: String = "",
    val avatar: String? = null,
    val gender: Int = 0,
    val age: Int = 0,
    val content: String = "",
    val commentTime: String = "",
    val replyId: Long = 0,
    val replyNickname: String = ""
)
