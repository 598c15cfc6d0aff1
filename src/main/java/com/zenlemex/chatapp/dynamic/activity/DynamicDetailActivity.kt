/*
 * Shows one dynamic and its comment list, both fetched by the id from the intent, and posts new
 * comments or replies. initWidgets wires the views and registers the comment binder, then starts
 * the detail and comment requests, each bound by AutoDispose to ON_DESTROY. replyId is set by a
 * comment tap, sent with the next post and reset to 0 after a successful post. For a video
 * dynamic, showDynamic reuses DynamicSource.sharedPlayManager when it is set, and onDestroy
 * empties that slot.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.comment.listener.CommentActionListener
import com.zenlemex.chatapp.data.DynamicSource
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.dynamic.viewbinder.CommentDetailBinder
import com.zenlemex.chatapp.feed.repository.DynamicRepository
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherInfoActivity
import com.zenlemex.chatapp.video.DynamicVideoPlayManager
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.common.core.network.response.VideoActionResponse

/**
 * A dynamic and its comments from the server. A comment tap answers that comment; the video
 * goes on in the player the list handed on.
 */
class DynamicDetailActivity : BaseMFragmentActivity(), CommentActionListener {

    /**
     * Stays empty when the intent lacks the extra; the requests then go out with an empty id.
     */
    private var dynamicId = ""
    /**
     * 0 posts a top-level comment; onCommentClick sets it to the tapped comment's id.
     */
    private var replyId = 0L
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    /**
     * Set only for video dynamics, so onPause pauses nothing for picture dynamics.
     */
    private var playManager: DynamicVideoPlayManager? = null
    private lateinit var etComment: EditText

    override fun getLayoutRes() = R.layout.activity_dynamic_detail

    override fun initWidgets() {
        dynamicId = intent.getStringExtra(EXTRA_DYNAMIC_ID) ?: ""
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        etComment = findViewById(R.id.etComment)
        adapter.register(DynamicCommentBean::class.java, CommentDetailBinder(this, this))
        val recyclerView = findViewById<RecyclerView>(R.id.rvComments)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.tvSend).setOnClickListener { sendComment() }
        DynamicRepository.getInstance().getDynamicDetail(dynamicId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<DynamicBean>() {
                override fun onNext(dynamic: DynamicBean) {
                    showDynamic(dynamic)
                }
            })
        // Runs alongside the detail request; the two fill separate views, so either may arrive
        // first.
        loadComments()
    }

    private fun showDynamic(dynamic: DynamicBean) {
        val itemView = findViewById<DynamicItemView>(R.id.dynamicItemView)
        itemView.setData(dynamic)
        if (dynamic.isVideo) {
            // Falls back to a new manager when no earlier screen left one in the shared slot.
            val manager = DynamicSource.sharedPlayManager ?: DynamicVideoPlayManager.newInstance(this)
            playManager = manager
            manager.bindView(itemView, itemView.videoLayout)
            manager.play(dynamic.videoInfo.videoUrl, true)
        }
    }

    private fun loadComments() {
        DynamicRepository.getInstance().getComments(dynamicId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<List<DynamicCommentBean>>() {
                override fun onNext(list: List<DynamicCommentBean>) {
                    // The list is replaced rather than appended, so reloading after a post does
                    // not duplicate rows.
                    items.clear()
                    items.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private fun sendComment() {
        // Trimmed, so input of only spaces becomes empty and nothing is sent.
        val content = etComment.text.toString().trim()
        if (content.isEmpty()) {
            return
        }
        DynamicRepository.getInstance().addComment(dynamicId, content, replyId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                override fun onNext(response: VideoActionResponse) {
                    // Reset happens only in onNext: if the request errors, the text and the reply
                    // target stay for another try.
                    etComment.setText("")
                    etComment.hint = getString(R.string.dynamic_comment_hint)
                    replyId = 0
                    // The whole list is fetched again to show the new comment in server order.
                    loadComments()
                }
            })
    }

    override fun onAvatarClick(uid: String) {
        OtherInfoActivity.start(this, uid)
    }

    override fun onCommentClick(commentId: Long, uid: String, nickname: String) {
        replyId = commentId
        // The hint names the author being answered until a post succeeds and restores the plain
        // hint.
        etComment.hint = getString(R.string.dynamic_reply_hint, nickname)
    }

    override fun onCommentLongClick(commentId: Long, uid: String, nickname: String, parentId: Long?) {
    }

    override fun onPause() {
        super.onPause()
        playManager?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptying the shared slot keeps a later detail screen from picking up this screen's
        // manager.
        DynamicSource.sharedPlayManager = null
    }

    companion object {
        /**
         * Written by start and read in initWidgets.
         */
        const val EXTRA_DYNAMIC_ID = "dynamicId"

        @JvmStatic
        fun start(context: Context, dynamicId: String) {
            context.startActivity(Intent(context, DynamicDetailActivity::class.java).putExtra(EXTRA_DYNAMIC_ID, dynamicId))
        }
    }
}
