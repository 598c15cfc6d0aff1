/*
 * Shows the beauty-effect settings screen built around a camera preview view. Once data is
 * initialised the beauty panel opens at once, and tapping the settings row reopens it unless a
 * fast repeat tap or an ongoing call blocks it. initListeners registers the activity with the
 * message bus and subscribes to "requestCall", so an incoming call request pauses the preview and
 * shows a cover image. onResume pauses or resumes the preview depending on whether a call room is
 * showing, onPause pauses it, and onDestroy unregisters from the bus and releases the camera view.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.lormedex.calridex.R
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.ChatAppIds.ViewIds
import com.gyf.immersionbar.ImmersionBar
import sensetime.senseme.com.effects.SenseCameraView
import sensetime.senseme.com.effects.utils.SenseModelUtils
import tv.zenlemex.core.message.MessageManager as MessageBus
import tv.zenlemex.core.message.MessageHandler as MessageCallback
import tv.zenlemex.core.message.MessageInfo
import tv.zenlemex.core.util.AccountUtils

/**
 * 美颜设置界面
 */
class SenseBeautySettingsActivity : BaseMFragmentActivity() {


    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SenseBeautySettingsActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return com.tianliao2025.liaotian.R.layout.activity_sense_beauty_settings
    }

    override fun initImmersion() {
        ImmersionBar.with(this)
                .titleBar(R.id.topView, false)
                .navigationBarColor(com.tianliao2025.liaotian.R.color.white)
                .transparentStatusBar()
                .init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<SenseCameraView>(ViewIds.senseCameraView).showBeautyPanel(supportFragmentManager)
    }

    override fun initWidgets() {
        // The screen still opens when the models are not ready; only a tip is shown.
        if (!SenseModelUtils.isModelReady) {
            AccountUtils.showTipsRes(R.string.sense_model_not_ready)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(ViewIds.llBeautySettings).setOnClickListener {
            // A fast repeat tap, as judged by AccountUtils, returns before any other check.
            if (AccountUtils.isFastDoubleClick())
                return@setOnClickListener
            //正在视频通话中，拒绝进入美颜设置界面
            ChatCallManger.getInstance().let { mgr ->
                if (mgr.isShowingInRoom) {
                    // While the call manager reports a room on screen, the panel is refused with a
                    // tip and not opened.
                    AccountUtils.showTips(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
                    return@setOnClickListener
                }
            }


            findViewById<SenseCameraView>(ViewIds.senseCameraView).showBeautyPanel(supportFragmentManager)
        }
        // The activity is registered before subscribing with itself as owner, and the registration
        // is undone in onDestroy.
        MessageBus.getInstance().register(this)
        MessageBus.getInstance().subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, resp: AcceptCallResult) {
                //收到通话请求，暂停预览
                applyCameraState(true)
            }
        }, "requestCall", this)
    }

    override fun onResume() {
        super.onResume()
        // This is re-evaluated on every resume. If a call room is showing, the preview stays
        // paused and the cover is visible; otherwise the preview resumes and the cover hides.
        applyCameraState(ChatCallManger.getInstance().isShowingInRoom)
    }

    override fun onPause() {
        super.onPause()
        findViewById<SenseCameraView>(ViewIds.senseCameraView).pausePreview()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageBus.getInstance().unregister(this)
        // Unregistering first stops further requestCall messages from reaching applyCameraState
        // once the camera view is released.
        findViewById<SenseCameraView>(ViewIds.senseCameraView).release()
    }

    /**
     * Passing true hides the live camera by pausing the preview and showing the cover; false
     * resumes the preview and hides the cover. The ?. calls skip a step whenever findViewById
     * returns null.
     */
    private fun applyCameraState(show: Boolean) {
        if (show)
            findViewById<SenseCameraView>(ViewIds.senseCameraView)?.pausePreview()
        else
            findViewById<SenseCameraView>(ViewIds.senseCameraView)?.resumePreview()
        findViewById<ImageView>(ViewIds.ivCameraCover)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
