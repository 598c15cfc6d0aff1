/*
 * Feeds a looping pager. getItemCount adds two positions, and realPosition maps each adapter
 * position back to a page, so position 0 shows the last page and the final position shows the
 * first. Each bind loads the page's image through ImageLoader. Video pages get a VideoViewHolder:
 * its play button passes the full video URL and the holder to playCallback, and a tap on its body
 * passes toggleCallback two actions that show the paused or playing state. The adapter itself only
 * shows or hides the play icon.
 */
package com.zenlemex.chatapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.network.UrlConstants
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.friends.model.GalleryBean

/**
 * The pages of a looping gallery: the real pages with a copy of the last one before them and of
 * the first one after them. A video page plays when its play button is tapped, and a tap on it
 * pauses or resumes it.
 */
class GalleryPagerAdapter(
    private val playCallback: (String, VideoViewHolder) -> Unit,
    private val toggleCallback: (Boolean, () -> Unit, () -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var pages: List<GalleryBean> = emptyList()

    fun setPages(pages: List<GalleryBean>) {
        this.pages = pages
        notifyDataSetChanged()
    }

    /** The real page of an adapter position. */
    fun realPosition(position: Int) = when (position) {
        // With 3 pages, position 0 maps to page 2, positions 1 to 3 map to pages 0 to 2, and
        // position 4 maps to page 0.
        0 -> pages.size - 1
        pages.size + 1 -> 0
        else -> position - 1
    }

    /**
     * An empty list gives no positions at all. A single page still gives 3 positions, and all of
     * them show page 0.
     */
    override fun getItemCount() = if (pages.isEmpty()) 0 else pages.size + 2

    /**
     * View type 1 marks video pages, so they get the video layout and holder.
     */
    override fun getItemViewType(position: Int) = if (pages[realPosition(position)].isVideo) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) VideoViewHolder(inflater.inflate(R.layout.item_gallery_video, parent, false))
        else object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_gallery_image, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val page = pages[realPosition(position)]
        val cover = holder.itemView.findViewById<ImageView>(R.id.ivGalleryImage)
        ImageLoader.getInstance().loadImage(holder.itemView.context, cover, page.imgUrl?.let { fullUrl(it) })
        if (holder is VideoViewHolder) {
            // A recycled holder starts paused, so a play icon that was hidden for an earlier page
            // shows again.
            holder.showPaused()
            // Video pages must carry a videoUrl, because the !! throws on the tap if it is null.
            holder.ivPlay.setOnClickListener { playCallback(fullUrl(page.videoUrl!!), holder) }
            holder.itemView.setOnClickListener {
                toggleCallback(page.isVideo, { holder.showPaused() }, { holder.showPlaying() })
            }
        }
    }

    /**
     * Paths that begin with a slash are resolved by UrlConstants; full URLs pass through
     * unchanged.
     */
    private fun fullUrl(url: String) = if (url.startsWith("/")) UrlConstants.getUrl(url) else url

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val videoView: TXCloudVideoView = view.findViewById(R.id.videoView)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)

        fun showPlaying() {
            ivPlay.visibility = View.GONE
        }

        fun showPaused() {
            ivPlay.visibility = View.VISIBLE
        }
    }
}
