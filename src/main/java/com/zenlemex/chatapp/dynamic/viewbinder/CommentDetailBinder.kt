/*
 * Binds each comment of a dynamic's comment detail list into a RecyclerView row. onBindViewHolder
 * fills the gender badge, avatar, nickname, time and content, then routes avatar taps, row taps
 * and long-presses to the CommentActionListener. The parent comment id is shared by all rows and
 * is set through setParentId.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.emoji.EmojiParser
import com.zenlemex.chatapp.ChatAppIds
import com.zenlemex.chatapp.comment.listener.CommentActionListener
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.yanzhenjie.album.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AccountUtils

/**
 * Des：动态评论详情
 */
class CommentDetailBinder(
    val context: Context,
    val listener: CommentActionListener
) :
    ItemViewBinder<DynamicCommentBean, CommentDetailBinder.CommentDetailHolder>() {

    /**
     * Id of the comment this detail list belongs to. It stays 0 until setParentId is called, and
     * it is read when a row is long-pressed, not when the row is bound.
     */
    private var parentCommentId: Long = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentDetailHolder {
        return CommentDetailHolder(inflater.inflate(com.tianliao2025.liaotian.R.layout.item_comment_detail, parent, false))
    }

    /**
     * Every branch sets a background, so a recycled row never keeps the colour of its previous
     * position.
     */
    override fun onBindViewHolder(holder: CommentDetailHolder, item: DynamicCommentBean) {
        //第一条item白色背景，其余灰色背景
        if (getPosition(holder) == 0) {
            holder.containerView.findViewById<LinearLayout>(ChatAppIds.ViewIds.llCommentItem)
                .setBackgroundResource(R.color.a_bg_color_ffffff)
        } else {
            holder.containerView.findViewById<LinearLayout>(ChatAppIds.ViewIds.llCommentItem)
                .setBackgroundResource(com.lormedex.calridex.R.color.a_bg_color_f5f5f5)
        }
        val age = holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvGender)
        age.text = item.age.toString()
        // Gender 2 selects the badge, which then takes the woman age colour; any other value takes
        // the man colour.
        holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvGender).isSelected = (item.gender == 2)
        holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvGender).setTextColor(
            AccountUtils.getColor(
                if (holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvGender).isSelected) R.color.color_age_woman else R.color.color_age_man
            )
        )
        // Placeholder and error image for the avatar: gender 1 uses the boy drawable, and any
        // other value, including 0, uses the girl drawable.
        val imageRes = if (item.gender == 1) com.lormedex.calridex.R.drawable.boy else com.lormedex.calridex.R.drawable.girl

        ImageLoader.getInstance().displayUrlWithStates(
            context,
            holder.containerView.findViewById(ChatAppIds.ViewIds.ivAvatar),
            item.avatar,
            imageRes,
            imageRes
        )
        holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvNickname).text = item.nickname
        holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvCommentTime).text = item.commentTime

        // Plain content is shown when there is no reply target, meaning replyId is 0 or
        // replyNickname is empty.
        if (item.replyId == 0L || TextUtils.isEmpty(item.replyNickname)) {
            holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvCommentContent).text =
                EmojiParser.parse(item.content)
        } else {
            val commentStr = "回复 " + item.replyNickname + "：" + item.content
            val commentSpannable: SpannableString = SpannableString(commentStr)
            // The grey span starts at index 3, after the three-character prefix "回复 ", and covers
            // only the nickname; e.g. nickname "Amy" colours indices 3 to 5, leaving "：" and the
            // content in the default colour.
            commentSpannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                3, item.replyNickname.length + 3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.containerView.findViewById<TextView>(ChatAppIds.ViewIds.tvCommentContent).text =
                EmojiParser.parse(commentSpannable)
        }

        // Listeners are reassigned on every bind so a recycled row reports the item it currently
        // shows.
        holder.containerView.findViewById<CornerImageView>(ChatAppIds.ViewIds.ivAvatar).setOnClickListener {
            listener.onAvatarClick(item.userId)
        }
        holder.itemView.setOnClickListener {
            listener.onCommentClick(item.commentId, item.userId, item.nickname)
        }

        // Reports the parent id, or null when this row is the parent comment itself; returning
        // true consumes the long-press so the tap listener does not also fire.
        holder.itemView.setOnLongClickListener {
            listener.onCommentLongClick(
                item.commentId,
                item.userId,
                item.nickname,
                if (parentCommentId == item.commentId) null else parentCommentId
            )
            true
        }
    }

    fun setParentId(parentId: Long) {
        parentCommentId = parentId
    }

    class CommentDetailHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            // Overrides the inflated layout params with full width and content height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
