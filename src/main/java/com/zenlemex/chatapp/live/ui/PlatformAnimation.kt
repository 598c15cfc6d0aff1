/*
 * Plays queued SVGA animations one at a time in a single SVGAImageView, filling named slots with
 * the user's and anchor's names and avatars. Callers add items with enqueue. Each enqueue,
 * finished animation, download error or parse error calls handleDequeue, which posts one play
 * message to the handler. The handler takes the head of the queue and passes it through
 * fetchAndPlay to download the file, parseAndPlay to decode it, and drawAnimation to bind the
 * slots and start it. The destroy method runs on ON_DESTROY and stops playback and pending
 * messages.
 */
package com.zenlemex.chatapp.live.ui

import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.network.DefaultObserver
import com.gj.effect.util.EffectPathHelper
import com.zenlemex.chatapp.common.animation.AnimationFinishListener
import com.zenlemex.chatapp.live.model.PlatformAnimationData
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import tv.zenlemex.core.util.AccountUtils
import tv.zenlemex.core.util.FileProviders
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList

class PlatformAnimation(private val svgaImageView: SVGAImageView) : LifecycleObserver {
	private val MSG_PLAY_ANIM = 1
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that constructs this
	 * object, so play messages are handled there.
	 */
	private val handler = object : Handler(){
		override fun handleMessage(msg: Message) {
			// Skipped while the view is animating; the queue is picked up again by the next handleDequeue,
			// which runs after every finish, error or enqueue.
			if(svgaImageView.isAnimating) return
			if(queue.isEmpty()) return
			if(!svgaImageView.isShown) svgaImageView.visibility = View.VISIBLE
			val data = queue.remove()
			fetchAndPlay(data)
		}
	}
	private val queue = LinkedList<PlatformAnimationData>()
	
	private fun handleDequeue() {
		// Clearing pending messages first collapses rapid calls into one play message, so a burst
		// of enqueues starts only one item per handler turn.
		handler.removeCallbacksAndMessages(null)
		handler.sendEmptyMessage(MSG_PLAY_ANIM)
	}
	
	private fun fetchAndPlay(data: PlatformAnimationData) {
		// A null or empty URL is skipped and the next queued item is tried.
		val url = data.url ?: ""
		if(TextUtils.isEmpty(url)) {
			handleDequeue()
			return
		}
		
		// The target path is the effect directory plus a file name derived from the URL, so the
		// same URL always maps to the same path.
		val path = "${EffectPathHelper.getDirPath(AccountUtils.getContext(), "effect")}${File.separator}${FileProviders.getFileName(url)}"
		FileProviders.get(path, url)
			.doOnNext { result ->
				parseAndPlay(path, data, result.file)
			}
			.doOnError {
				// A failed download moves straight on to the next queued item.
				handleDequeue()
			}
			.`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(svgaImageView)))
			.subscribe(DefaultObserver())
	}
	
	private fun drawAnimation(videoItem: SVGAVideoEntity, data: PlatformAnimationData) {
		val dynamicEntity = SVGADynamicEntity()
		val drawable = SVGADrawable(videoItem, dynamicEntity)
		
		val paint = TextPaint()
		// Both names share this paint, so they get the same 9dp bold text with a light shadow.
		paint.textSize = AccountUtils.dp2px(9).toFloat()
		paint.color = Color.parseColor("#2e0c00")
		paint.isFakeBoldText = true
		paint.setShadowLayer(3f, 1f, 1f, Color.parseColor("#ffec95"))
		val userName = data.userName ?: ""
		val anchorName = data.anchorName ?: ""
		// The string keys name the text and image slots inside the SVGA file
		if (Build.VERSION.SDK_INT >= 23) {
			val userNameLayout = StaticLayout.Builder.obtain(userName, 0, userName.length, paint, AccountUtils.dp2px(60))
				.setAlignment(Layout.Alignment.ALIGN_CENTER)
				.setEllipsize(TextUtils.TruncateAt.END)
				.setMaxLines(1)
				.build()
			val anchorNameLayout = StaticLayout.Builder.obtain(anchorName, 0, anchorName.length, paint, AccountUtils.dp2px(60))
				.setAlignment(Layout.Alignment.ALIGN_CENTER)
				.setEllipsize(TextUtils.TruncateAt.END)
				.setMaxLines(1)
				.build()
			dynamicEntity.setDynamicText(userNameLayout, "yonghunicheng")
			dynamicEntity.setDynamicText(anchorNameLayout, "zhubonicheng")
		} else {
			dynamicEntity.setDynamicText(userName, paint, "yonghunicheng")
			dynamicEntity.setDynamicText(anchorName, paint, "zhubonicheng")
		}
		
		dynamicEntity.setDynamicImage(data.userAvatar ?: "", "yonghutouxiang")
		dynamicEntity.setDynamicImage(data.anchorAvatar ?: "", "zhubotouxiang")
		svgaImageView.setImageDrawable(drawable)
		// With a single loop the animation plays once, and the finish callback below then triggers
		// the next queued item.
		svgaImageView.loops = 1
		svgaImageView.startAnimation()
		svgaImageView.callback = object : AnimationFinishListener{
			override fun onFinished() {
				handleDequeue()
			}
		}
	}
	
	private fun parseAndPlay(path: String, data: PlatformAnimationData, file: File) {
		// The decoded entity is handed to drawAnimation, and a decode error skips to the next item
		// just as a download error does.
		val inputStream = FileInputStream(file)
		SVGAParser(AccountUtils.getContext()).decodeFromInputStream(inputStream, path, object : SVGAParser.ParseCompletion{
			override fun onError() {
				handleDequeue()
			}
			
			override fun onComplete(videoItem: SVGAVideoEntity) {
				drawAnimation(videoItem, data)
			}
		})
	}
	
	/**
	 * The item is appended to the tail, so animations play in arrival order.
	 */
	fun enqueue(data: PlatformAnimationData) {
		queue.add(data)
		handleDequeue()
	}
	
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun destroy(){
		// Only playback and pending messages are stopped here, and any items left in the queue are
		// kept.
		svgaImageView.stopAnimation()
		handler.removeCallbacksAndMessages(null)
	}
}
