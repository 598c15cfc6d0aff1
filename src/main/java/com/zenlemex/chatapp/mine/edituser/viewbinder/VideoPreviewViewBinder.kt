/*
 * Binds AlbumBean pages that each hold a TXCloudVideoView, a cover image and a play icon. Each
 * bound holder is remembered by its position so the player side can change that page's icons later
 * through showPlaying, showPaused, onPlayReady and onPlayStopped. On every bind the cover is shown
 * again, and the video view is passed with its position to the player-initialized callback. A
 * listener set after a page has bound is not told about that page.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.g.ImageLoader
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.friends.model.AlbumBean
import me.drakeet.multitype.ItemViewBinder

/**
 * One page of VideoPreviewActivity: the video's view with its cover and play sign. A bound page
 * hands its video view on to be played; a tap on it is handed on too.
 */
class VideoPreviewViewBinder : ItemViewBinder<AlbumBean, VideoPreviewViewBinder.Holder>() {

    private var playerInitialized: ((Int, TXCloudVideoView) -> Unit)? = null
    private var videoClick: (() -> Unit)? = null
    /**
     * Keyed by bound position. A later bind at the same position overwrites the entry, and entries
     * are never removed.
     */
    private val holders = HashMap<Int, Holder>()

    fun setOnVideoPlayerInitializedListener(listener: (Int, TXCloudVideoView) -> Unit) {
        playerInitialized = listener
    }

    fun setOnVideoClickListener(listener: () -> Unit) {
        videoClick = listener
    }

    fun showPlaying(position: Int) {
        // A position with no bound holder is ignored through the safe call.
        holders[position]?.play?.visibility = View.GONE
    }

    fun showPaused(position: Int) {
        holders[position]?.play?.visibility = View.VISIBLE
    }

    fun onPlayReady(position: Int) {
        holders[position]?.let {
            // Hiding the cover lets the playing video show; the next bind shows the cover again.
            it.cover.visibility = View.GONE
            it.play.visibility = View.GONE
        }
    }

    fun onPlayStopped(position: Int) {
        showPaused(position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_video_preview, parent, false))

    override fun onBindViewHolder(holder: Holder, item: AlbumBean) {
        val position = getPosition(holder)
        holders[position] = holder
        // Reset on every bind because a recycled holder may still have its cover hidden by
        // onPlayReady.
        holder.cover.visibility = View.VISIBLE
        ImageLoader.getInstance().loadImage(holder.itemView.context, holder.cover, item.url)
        holder.itemView.setOnClickListener { videoClick?.invoke() }
        playerInitialized?.invoke(position, holder.videoView)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoView: TXCloudVideoView = itemView.findViewById(R.id.video_view)
        val cover: ImageView = itemView.findViewById(R.id.iv_cover)
        val play: ImageView = itemView.findViewById(R.id.iv_play)
    }
}
