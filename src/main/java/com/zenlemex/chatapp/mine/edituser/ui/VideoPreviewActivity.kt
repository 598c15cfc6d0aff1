/*
 * Shows a horizontally paged set of album videos received through the launching intent, playing
 * the visible page and preloading its neighbours paused and muted. The view binder reports each
 * bound video view through a callback. That callback creates a fresh looping player for the
 * position and records both in position-keyed sparse arrays. Page selection pauses every recorded
 * player and resumes only the one at the new position. Deleting a video edits the working list and
 * marks it changed, so leaving the screen returns the edited list as a result; players and views
 * are torn down in onDestroy.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.ChatAppIds.ViewIds
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.mine.edituser.viewbinder.VideoPreviewViewBinder
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianliao2025.liaotian.R
import me.drakeet.multitype.MultiTypeAdapter

class VideoPreviewActivity : BaseMFragmentActivity() {

    /**
     * EXTRA_VIDEOS and EXTRA_POSITION are read on start; EXTRA_UPDATED_VIDEOS carries the edited
     * list back to the caller.
     */
    companion object {
        const val EXTRA_VIDEOS = "videos"
        const val EXTRA_POSITION = "position"
        const val EXTRA_UPDATED_VIDEOS = "updated_videos"
    }

    private lateinit var viewBinder: VideoPreviewViewBinder

    private var videoList: ArrayList<AlbumBean> = arrayListOf()
    private var currentPosition: Int = 0
    /**
     * Set only by a deletion; it decides whether finishWithResult attaches RESULT_OK with the list
     * or leaves the result unset.
     */
    private var hasChanges: Boolean = false

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Holds at most one player per position, because binding the same page again stops and
     * replaces the earlier one.
     */
    private val playerMap = SparseArray<TXVodPlayer>()
    private val videoViews = SparseArray<TXCloudVideoView>()
    /**
     * The player that taps and page selection act on; it stays null until the page at
     * currentPosition has been bound.
     */
    private var currentPlayer: TXVodPlayer? = null

    override fun getLayoutId(): Int = R.layout.activity_video_preview

    /**
     * Missing extras fall back to an empty list and position 0; initViews reads both, so this must
     * run first.
     */
    override fun initData() {
        videoList = intent.getParcelableArrayListExtra<AlbumBean>(EXTRA_VIDEOS) ?: arrayListOf()
        currentPosition = intent.getIntExtra(EXTRA_POSITION, 0)
    }

    override fun initViews() {
        initAdapter()
        initViewPager()
        updateIndicator()
    }

    override fun onStateRestored(savedInstanceState: Bundle?) {

    }

    override fun bindListeners() {
        findViewById<RelativeLayout>(ViewIds.rlBack).setOnClickListener {
            finishWithResult()
        }
        findViewById<ImageView>(ViewIds.ivDelete).setOnClickListener {
            removeCurrentVideo()
        }
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        viewBinder = VideoPreviewViewBinder()
        // Runs when the binder has a video view for a page, so players are created only for pages
        // that actually get bound.
        viewBinder.setOnVideoPlayerInitializedListener { position:Int, videoView->
            videoViews.put(position, videoView)
            startPlayerAt( position,videoView)
        }
        viewBinder.setOnVideoClickListener {
            togglePlayback()
        }
        // 注册 ViewBinder
        adapter.register(AlbumBean::class.java, viewBinder)
        // The adapter shares the same list instance that removeCurrentVideo edits, until a
        // deletion swaps in a copy.
        adapter.items = videoList
    }

    private fun initViewPager() {
        findViewById<ViewPager2>(ViewIds.viewPager).run {
            adapter = this@VideoPreviewActivity.adapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Keeping one page on each side bound means neighbours start preloading before they
            // are swiped to.
            offscreenPageLimit = 1
            // The callback is registered after this jump, so the starting page never passes
            // through onPageSelected; startPlayerAt sets currentPlayer for it when it binds.
            setCurrentItem(currentPosition, false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    this@VideoPreviewActivity.onPageSelected(position)
                }
            })
        }
    }
    /**
     * Example: swiping from page 2 to 3 pauses the players at 2 and 4, then unmutes and resumes
     * page 3's; if page 3 is not bound yet, currentPlayer becomes null until startPlayerAt assigns
     * it.
     */
    private fun onPageSelected(position: Int) {
        // 暂停所有其他视频
        pauseAllPlayers()

        currentPosition = position
        currentPlayer = playerMap[position]

        // 播放当前视频
        currentPlayer?.apply {
            setMute(false)
            resume()
        }

        updateIndicator()
    }

    /**
     * 暂停所有播放器
     */
    private fun pauseAllPlayers() {
        // Index-based iteration visits only positions that have a player, not every page.
        for (index in 0 until playerMap.size()) {
            val player = playerMap.valueAt(index)

            player.pause()

        }
    }

    /**
     * 切换播放/暂停
     */
    private fun togglePlayback() {
        // A null player counts as not playing, so the tap goes to resumeCurrent, which still
        // updates the binder's playing state.
        if (currentPlayer?.isPlaying == true) {
            pauseCurrent()
        } else {
            resumeCurrent()
        }
    }

    private fun resumeCurrent() {
        currentPlayer?.resume()
        viewBinder.showPlaying(currentPosition)
    }

    private fun pauseCurrent() {
        currentPlayer?.pause()
        viewBinder.showPaused(currentPosition)
    }

    /**
     * Position indexes videoList directly, so it must be a valid index of the list at bind time.
     */
    private fun startPlayerAt( position: Int, videoView: TXCloudVideoView) {
        val videoBean = videoList[position]

        // 每次绑定都创建新的播放器
        val player = createPlayer()
        // A page that is bound again replaces its map entry; the player it replaces is stopped
        // first, as onDestroy could no longer reach it.
        playerMap[position]?.stopPlay(true)
        playerMap.put(position, player)

        // 如果是当前位置，设置为当前播放器
        if (position == currentPosition) {
            currentPlayer = player
        }

        // 配置播放器
        player.setPlayerView(videoView)

        // 设置监听器
        player.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
                // 检查 Activity 是否还存活
                if (isFinishing || isDestroyed) return

                // Binder updates are posted to the UI thread so that views are touched only there.
                runOnUiThread {
                    when (event) {
                        // 播放出错或播放结束
                        -2305, -2303, -2301, TXLiveConstants.PLAY_EVT_PLAY_END -> {
                            viewBinder.onPlayStopped(position)
                        }
                        // 开始播放或准备完成
                        TXLiveConstants.PLAY_EVT_PLAY_BEGIN, TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                            viewBinder.onPlayReady(position)
                        }
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer, bundle: Bundle) {}
        })

        // 开始播放
        if(videoBean.videoUrl.isNullOrEmpty()){
            player.startPlay(videoBean.path)
        }else{
            player.startPlay(videoBean.videoUrl)
        }


        // 非当前页静音预加载
        if (position != currentPosition) {
            player.pause()
            player.setMute(true)
        }
    }

    /**
     * 创建播放器
     */
    private fun createPlayer(): TXVodPlayer {
        // Players are built on the application context and set to loop, so a selected video
        // restarts instead of stopping at its end.
        return TXVodPlayer(applicationContext).apply {
            setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            setLoop(true)
        }
    }

    /**
     * 释放所有播放器
     */
    private fun releasePlayers() {
        // 停止并释放所有播放器
        for (index in 0 until playerMap.size()) {
            val player = playerMap.valueAt(index)

            // The listener is detached before stopping, so teardown produces no binder updates.
            player.setVodListener(null)
            player.stopPlay(true)
        }

        // 销毁所有视频视图
        for (index in 0 until videoViews.size()) {
            videoViews.valueAt(index).onDestroy()
        }

        // 清空集合
        playerMap.clear()
        videoViews.clear()
        currentPlayer = null
    }

    /**
     * 更新页码指示器
     */
    private fun updateIndicator() {
         // For example, position 0 of 3 videos shows "1/3".
         findViewById<TextView>(ViewIds.tvIndicator).text =
            "${currentPosition + 1}/${videoList.size}"
    }

    /**
     * 删除当前视频
     */
    private fun removeCurrentVideo() {
        // This guard turns a tap on an empty list or a stale position into a no-op.
        if (currentPosition in videoList.indices) {
            // 释放当前播放器
            playerMap[currentPosition]?.let { player ->
                player.stopPlay(true)
            }
            playerMap.remove(currentPosition)

            // 从列表中移除
            videoList.removeAt(currentPosition)
            hasChanges = true

            // Removing the only remaining video finishes at once and returns the now-empty list,
            // since hasChanges is already true.
            if (videoList.isEmpty()) {
                finishWithResult()
            } else {
                // 更新适配器
                adapter.items = ArrayList(videoList)
                adapter.notifyDataSetChanged()

                // 调整当前位置
                if (currentPosition >= videoList.size) {
                    currentPosition = videoList.size - 1
                }
                updateIndicator()
            }
        }
    }

    /**
     * 结束页面并返回结果
     */
    private fun finishWithResult() {
        // Without changes the result is left at the Activity default, so the caller receives no
        // list.
        if (hasChanges) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putParcelableArrayListExtra(EXTRA_UPDATED_VIDEOS, videoList)
            })
        }
        finish()
    }

    /**
     * Back is routed through finishWithResult so the edited list is returned the same way as from
     * the back row.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onDestroy() {
        // Players are stopped before the views they render into are destroyed, and both are
        // released before the superclass teardown.
        releasePlayers()
        super.onDestroy()
    }

    /**
     * Leaving the foreground pauses every player; playback picks up again on a tap or a page
     * change.
     */
    override fun onPause() {
        super.onPause()
        pauseAllPlayers()
    }
}
