package com.zenlemex.chatapp.comment.listener

/**
 * Taps on a comment row: its author's avatar, the comment, and a long press (with the parent
 * comment's id, or null when the row is the parent).
 */
interface CommentActionListener {
    fun onAvatarClick(uid: String)

    /**
     * The id, uid and nickname are those of the tapped comment.
     */
    fun onCommentClick(commentId: Long, uid: String, nickname: String)

    fun onCommentLongClick(commentId: Long, uid: String, nickname: String, parentId: Long?)
}
