/*
 * Shows one user's album as pages of a ViewPager2 fed by galleryAdapter, and plays a page's video
 * on a single TXVodPlayer. initView builds currentVideo from the "uid" argument and wires the
 * pager, a PageChangeListener and a CallClickListener, each given this fragment. loadData then
 * fetches the albums and hands the pages to the adapter. The player is created on the first
 * playVideo call, reused by later calls, and stopped when the view is destroyed.
 */
package com.zenlemex.chatapp.fragments

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.gj.basemodule.base.BaseKotlinFragment
import com.tencent.rtmp.TXVodPlayer
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.adapter.GalleryPagerAdapter
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.match.model.MatchItem
import com.zenlemex.chatapp.match.repository.MatchRepository
import tv.zenlemex.core.util.AccountUtils

/**
 * A user's pictures and videos as a looping gallery (the videos play on the VOD player with its
 * cache), with a page indicator and the button that video-calls the user. The user is the
 * argument "uid".
 */
class VideoAndImageDisplayFragment : BaseKotlinFragment() {

    var currentVideo: MatchItem? = null
    var pages: List<GalleryBean>? = null
    /**
     * Created on first use, which is initView's adapter assignment; loadData later fills this same
     * instance.
     */
    val galleryAdapter: GalleryPagerAdapter by lazy { GalleryAdapterFactory(this) }
    var player: TXVodPlayer? = null
    private var currentPage = 0

    override fun getLayoutId() = R.layout.fragment_video_image_display

    override fun initView() {
        // Only the uid is set; if the argument is missing it stays null and fetchAlbums receives
        // null.
        currentVideo = MatchItem().apply { uid = arguments?.getString("uid") }
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = galleryAdapter
        viewPager.registerOnPageChangeCallback(PageChangeListener(this))
        requireView().findViewById<TextView>(R.id.tvVideoCall).setOnClickListener(CallClickListener(this))
    }

    override fun loadData() {
        MatchRepository.getInstance().fetchAlbums(currentVideo?.uid, 1).subscribe({ albums ->
            val list = albums.map { GalleryBean(it.url, if (it.mediaType == 2) it.videoUrl else null) }
            pages = list
            galleryAdapter.setPages(list)
            if (list.isNotEmpty()) {
                // Done only when there is at least one page; it moves to adapter position 1, not
                // 0, with no animation, since pager positions pass through
                // galleryAdapter.realPosition (see toRealPosition).
                view?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(1, false)
            }
        }, { e -> showMessage(e.message ?: "") })
    }

    fun isAutoPlayEnabled() = true

    fun toRealPosition(position: Int) = galleryAdapter.realPosition(position)

    fun updatePageIndicator(realPosition: Int) {
        // Real position 0 of three pages reads "1/3"; before any album has loaded, the count reads
        // 0.
        view?.findViewById<TextView>(R.id.tvPageIndicator)?.text = "${realPosition + 1}/${pages?.size ?: 0}"
    }

    fun updateCurrentPage(realPosition: Int) {
        currentPage = realPosition
    }

    fun playVideo(videoUrl: String?, holder: GalleryPagerAdapter.VideoViewHolder) {
        // The first call builds the player with the VOD config and looping and keeps it in the
        // field. Later calls only move it to the new holder's view and start the new URL.
        val player = player ?: TXVodPlayer(requireContext()).also {
            it.setConfig(VodConfigFactory())
            it.setLoop(true)
            player = it
        }
        player.setPlayerView(holder.videoView)
        player.startPlay(videoUrl)
        holder.showPlaying()
        view?.findViewById<TextView>(R.id.tvVideoPanel)?.visibility = android.view.View.VISIBLE
    }

    fun stopPlayback() {
        // Clears the last frame but keeps the player, so the next playVideo reuses it.
        player?.stopPlay(true)
    }

    fun hideVideoPanel() {
        view?.findViewById<TextView>(R.id.tvVideoPanel)?.visibility = android.view.View.GONE
    }

    fun showMessage(message: String) {
        AccountUtils.showToast(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the video once the view is gone, so it does not keep playing with no view to show
        // it.
        stopPlayback()
    }
}
