/*
 * Binds DynamicBean items into DynamicItemView rows of a RecyclerView and drives their video
 * playback through one DynamicVideoPlayManager created with the binder. The caller picks the row
 * to play with setPlayIndex. Binding that row attaches the manager to its video layout and plays
 * or pauses it. Rebinding a row the manager is still playing but that is no longer the chosen one
 * pauses it. pausePlayback and resumePlayback record a lifecycle state that later binds respect,
 * and switchPlayer publishes a player to DynamicSource.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenlemex.chatapp.ChatAppIds.ViewIds
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.data.DynamicSource
import com.zenlemex.chatapp.video.DynamicVideoPlayManager
import com.zenlemex.chatapp.video.listener.DynamicClickListener
import com.zenlemex.chatapp.video.listener.VideoActionListener
import com.tianliao2025.liaotian.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import java.lang.ref.WeakReference

class DynamicListBinder(activity: Activity, private val listener: DynamicClickListener?, private val tabType: Int) :
		ItemViewBinder<DynamicBean, DynamicListBinder.DynamicHolder>() {

	private var currentView: DynamicItemView? = null
	/**
	 * Adapter position of the row that should play; NO_POSITION means no row is chosen.
	 */
	private var playIndex = RecyclerView.NO_POSITION
	private var playManager: DynamicVideoPlayManager
	private var visible = true
	private var autoStart = true
	private val contextRef: WeakReference<Activity> = WeakReference(activity)
	/**
	 * 生命周期状态
	 * 1：恢复播放
	 * 2：暂停播放
	 */
	private var viewLife: Int = 0

	init {
		// One manager serves every row, so only one video plays at a time.
		playManager = DynamicVideoPlayManager.newInstance(activity)
	}

	fun updateVisibility(visible: Boolean, autoStart: Boolean) {
		this.visible = visible
		this.autoStart = autoStart
		// Rebinding every row is how the new flags take effect, because only onBindViewHolder
		// reads them.
		adapter.notifyDataSetChanged()
	}

	fun getPlayIndex(): Int {
		return playIndex
	}

	override fun onBindViewHolder(holder: DynamicHolder, data: DynamicBean) {
		val dynamicView: DynamicItemView = holder.containerView.findViewById(ViewIds.dynamicItemView)

		dynamicView.setTabType(tabType)
		dynamicView.setData(data)
		dynamicView.setOnDynamicClickListener(listener, holder.containerView.findViewById(ViewIds.ivIsLike) as ImageView)

		// Stored so refreshCurrentItem can find the row that currentView was last bound at.
		dynamicView.position = getPosition(holder)
		dynamicView.setVideoActionListener(object : VideoActionListener {
			override fun onPlay(url: String?) {
				playManager.play(url, true)
			}

			override fun onPlayAt(position: Int, url: String) {
				playManager.playAt(position, url)
			}
		})


		if (data.videoInfo != null) {
			val dynaVideo = data.videoInfo
			if (!TextUtils.isEmpty(dynaVideo.videoUrl)) {
				//是否是正在播放的item
				if (getPosition(holder) == playIndex) {
					currentView = dynamicView
					playManager.bindView(currentView!!, currentView!!.videoLayout)
					// A pause from pausePlayback overrides visibility, so a rebind while paused
					// does not restart the video.
					if (viewLife == 2) {
						dynamicView.pauseVideo()
						playManager.pause()
					} else {
						if (visible) {
							playManager.play(dynaVideo.videoUrl, true)
						} else {
							playManager.pause()
						}
					}
				} else {
					//是否正在播放的控件的view
					if (playManager.playPosition == getPosition(holder)) {
						// This row is not playIndex but still owns the manager's playback, so it
						// is stopped.
						playManager.pause()
					}
				}
			}
		}
	}


	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
		val view =
				inflater.inflate(R.layout.item_dynamic_list, parent, false)
		return DynamicHolder(view,contextRef)
	}

	class DynamicHolder(override val containerView: View,
						private val contextRef: WeakReference<Activity>) :
			RecyclerView.ViewHolder(containerView),
			LayoutContainer {

		val context: Activity?
			get() = contextRef.get()
	}

	fun stopPlayback() {
		playManager.release()
	}

	fun pausePlayback() {
		viewLife = 2
		playManager.pause()
	}

	fun resumePlayback() {
		viewLife = 1
		playManager.resume()
	}

	/**
	 * If currentView is at row 3: with playIndex 3, row 3 rebinds; with NO_POSITION, playback only
	 * pauses; with playIndex 5, rows 3 and 5 rebind, which pauses row 3 and starts row 5.
	 */
	fun refreshCurrentItem() {
		if(currentView?.position == playIndex) {
			adapter.notifyItemChanged(playIndex)
		} else if(currentView != null && playIndex == RecyclerView.NO_POSITION) {
			playManager.pause()
		}else {
			currentView?.let {
				adapter.notifyItemChanged(it.position)
			}
			adapter.notifyItemChanged(playIndex)
		}
	}

	fun setPlayIndex(index: Int) {
		this.playIndex = index
	}

	/**
	 * 切换播放控制器
	 * @param dynamic DynamicBean
	 */
	fun switchPlayer(dynamic: DynamicBean){
		// Nothing is published if the activity has been collected.
		val act = contextRef.get() ?: return
		// The current manager is shared only when it already holds this item's URL, so playback
		// can continue; otherwise a new manager is shared.
		if (dynamic.isVideo && TextUtils.equals(dynamic.videoInfo.videoUrl,playManager.playUrl)){
			DynamicSource.sharedPlayManager = playManager
		}else{
			DynamicSource.sharedPlayManager = DynamicVideoPlayManager.newInstance(act)
		}
	}

}
