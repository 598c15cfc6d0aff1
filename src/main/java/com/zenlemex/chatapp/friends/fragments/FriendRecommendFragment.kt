/*
 * Shows recommended friends in a grid and plays inline videos for the rows currently on screen.
 * When scrolling stops, or 2000 ms after the page becomes visible, it scans the visible positions.
 * Each qualifying entry that has a video URL and a videoView becomes a VideoItem, and the list
 * goes to a lazily created VideoPlayerManager. The visible flag is set by tab selection and the
 * user-visible hint. Resume calls from onResume and block events check it, while pause calls do
 * not. EventBus registration happens in onLazyInit and is undone in onDestroy, where the manager
 * is also stopped and released.
 */
package com.zenlemex.chatapp.friends.fragments

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.blockinfo.BlockInfoEvent
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.friends.VideoPlayerManager
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.tencent.rtmp.ui.TXCloudVideoView
import lib.core.util.log.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 朋友tab中的推荐主播视频
 */
class FriendRecommendFragment : FriendInternalFragment {

    /**
     * Stays null until the first scan reaches playVideos, so pause and resume calls before then do
     * nothing.
     */
    private var videoPlayerManager: VideoPlayerManager? = null

    /**
     * Tracks whether this page is shown; it starts true and only gates resuming, never pausing.
     */
    private var visible = true
    /**
     * The no-argument constructor passes a null refresh listener and tab 0.
     */
    constructor() : this(null, 0)
    constructor(refreshListener: RefreshListener?, tab: Int) : super(refreshListener, tab)

    private fun updateVisibleVideos() {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        // The range runs from the first partly visible row to the last completely visible row, so
        // a partly visible bottom row is never scanned.
        var firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        var lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

        // A negative first position means nothing is laid out, so the scan stops and the player
        // list is left unchanged.
        if (firstVisibleItemPosition < 0) {
            return
        }

        // Clamps the end so indexing adapter.items cannot go past its last element.
        if (lastVisibleItemPosition > adapter.items.size - 1) {
            lastVisibleItemPosition = adapter.items.size - 1
        }

        val list = mutableListOf<VideoPlayerManager.VideoItem>()

        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            val entry = adapter.items[i]

            if (entry is FriendsUserBean) {
                val video = entry.getVideo()


                // Entries with a null or empty video URL get no player.
                if (TextUtils.isEmpty(video)) {
                    continue
                }

                val item = VideoPlayerManager.VideoItem()
                item.videoUrl = video

                val rowView = layoutManager.findViewByPosition(i)

                // only views with more than half of their height on screen get a player
                if (rowView != null && rowView.height + rowView.top > rowView.height / 2) {

                    // Worked numbers for the check above: with height 400 and top -150, 400 - 150
                    // = 250 > 200, so the row qualifies; with top -250, 150 > 200 fails and the
                    // row is skipped.
                    LogUtils.debug("visiableView", "Viewtop : ${rowView.top}")

                    val videoView =
                        rowView.findViewById<TXCloudVideoView>(com.tianliao2025.liaotian.R.id.videoView)

                    // Rows whose layout has no videoView are left out even when they have a URL.
                    if (videoView != null) {
                        item.videoView = videoView
                        list.add(item)
                    }

                }

                LogUtils.debug("VideoPlayerManager", "video position : $i")

            }

        }

        // The manager's list is replaced even when the list is empty.
        playVideos(list)

    }

    private fun registerScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scans only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleVideos()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun playVideos(list: MutableList<VideoPlayerManager.VideoItem>) {
        // The manager is created on first use and reused for later scans.
        if (videoPlayerManager == null) {
            videoPlayerManager = VideoPlayerManager()
        }

        videoPlayerManager?.videos = list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and drops the manager, so later pause or resume calls do nothing.
        videoPlayerManager?.stop(true)
        videoPlayerManager = null
       // Guards the unregister, because registration only happens once onLazyInit has run.
       if (EventBus.getDefault().isRegistered(this)) {
           EventBus.getDefault().unregister(this)
       }
    }


    @Subscribe
    fun onMainEvent(event: BlockInfoEvent) {
        // A block always pauses playback, while unblocking resumes only if the page is still
        // visible.
        if (event.isBlocked) {
            videoPlayerManager?.pause()
        } else if (!event.isBlocked && visible) {
            videoPlayerManager?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayerManager?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when both the fragment hint and the tab flag say the page is shown.
        if (userVisibleHint && visible) {
            videoPlayerManager?.resume()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Unlike tab selection, a hint change both toggles playback and updates the visible flag.
        if (isVisibleToUser) {
            videoPlayerManager?.resume()
            visible = true
        } else if (!isVisibleToUser) {
            videoPlayerManager?.pause()
            visible = false
        }
    }

    override fun onLazyInit() {
        super.onLazyInit()
        // The scroll listener and the EventBus subscription start only here, so no scans or block
        // events are handled before lazy init.
        registerScrollListener()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onVisibleDelayed() {
        super.onVisibleDelayed()
        // The first scan runs 2000 ms after the page becomes visible.
        recyclerView.postDelayed(object : Runnable {
            override fun run() {
                updateVisibleVideos()
            }
        }, 2000)
    }

    override fun onTabSelected() {
        super.onTabSelected()
        LogUtils.info(TAG, "onTabSelected: ")
        // Tab selection only flips the flag; playback resumes on a later hint change, onResume or
        // unblock event.
        visible = true
    }

    override fun onTabUnselected() {
        super.onTabUnselected()
        LogUtils.info(TAG, "onTabUnselect: ")
        visible = false
    }
}
