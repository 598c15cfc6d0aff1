/*
 * Runs one call from connect to hang-up. Its arguments carry the other user, the room id and the
 * video flag. A room id above 0 starts the call at once; otherwise the fragment subscribes to the
 * "onAcceptCall" push and starts with the pushed room and rtcType. As a ChatCallManger listener it
 * receives duration, remote video, status and coin warnings. On view teardown it unsubscribes,
 * removes itself and releases the manager; the small-window button only sets the activity-scoped
 * VideoCallViewModel.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calridex.audiochat.onevone.R
import com.calridex.audiochat.onevone.camera.SenseCameraView
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.http.CallApi
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.ui.dialog.CommonDialog
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zenlemex.chatpay.common.ui.RechargeLauncher
import tv.zenlemex.core.message.MessageHandler
import tv.zenlemex.core.message.MessageInfo
import tv.zenlemex.core.message.MessageManager
import tv.zenlemex.core.util.AccountUtils

/**
 * The call in progress: it waits for the other side to answer (this user's request) or enters the
 * accepted room, then shows the call time and, for video, the other side's video with this
 * user's preview; mic, speaker, camera, camera switch, small window and hang-up controls.
 */
class VideoCallRunningFragment : BaseKotlinFragment(), ChatCallManger.CallListener {

    /**
     * The manager singleton, the same instance ChatCallActivity and IncomingPresenter use.
     */
    private val manager = ChatCallManger.getInstance()
    private var video = false
    /**
     * 0 means no room yet, which makes initView wait for the accept push.
     */
    private var roomId = 0

    companion object {
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_AVATAR = "headPic"
        private const val KEY_VIDEO = "video"
        private const val KEY_SOURCE = "source"

        fun newInstance(uid: String?, nickname: String?, headPic: String?, roomId: Int, startTime: Long, video: Boolean?, source: String?) =
            VideoCallRunningFragment().apply {
                arguments = Bundle().apply {
                    putString(uidKey, uid)
                    putString(KEY_NICKNAME, nickname)
                    putString(KEY_AVATAR, headPic)
                    putInt(KEY_ROOM_ID, roomId)
                    putLong(KEY_START_TIME, startTime)
                    // A null video flag is stored as false.
                    putBoolean(KEY_VIDEO, video == true)
                    putString(KEY_SOURCE, source)
                }
            }
    }

    override fun getLayoutId() = R.layout.fragment_video_call_running

    override fun initArguments(bundle: Bundle?) {
        video = bundle?.getBoolean(KEY_VIDEO) ?: false
        roomId = bundle?.getInt(KEY_ROOM_ID) ?: 0
        showPerson(bundle?.getString(KEY_NICKNAME), bundle?.getString(KEY_AVATAR))
    }

    override fun initView() {
        val view = requireView()
        // The four video-only views are hidden for a voice call.
        for (id in intArrayOf(R.id.tvCallCamera, R.id.tvCallSwitchCamera, R.id.flLocalPreview, R.id.remoteVideoView)) {
            view.findViewById<View>(id).visibility = if (video) View.VISIBLE else View.GONE
        }
        if (video) {
            // The preview's view is added to flLocalPreview before the manager is asked to start
            // it.
            val preview = SenseCameraView(mActivity)
            view.findViewById<FrameLayout>(R.id.flLocalPreview).addView(preview.get())
            manager.startPreview(preview, !manager.isCameraEnabled)
        }
        // Added before the call starts and removed in onDestroyView.
        manager.addCallListener(this)
        if (roomId > 0) {
            // Media type 2 for video and 1 for voice, the same encoding as
            // AcceptCallResult.rtcType.
            manager.startCall(roomId, if (video) 2 else 1)
        } else {
            // The handler is keyed to this fragment, matching MessageManager.unregister(this) in
            // onDestroyView.
            MessageManager.getInstance().subscribe(object : MessageHandler<AcceptCallResult>(AcceptCallResult::class.java) {
                override fun onMessage(info: MessageInfo, result: AcceptCallResult) {
                    showPerson(result.nickname, result.headPic)
                    // The pushed rtcType is passed through as is, so the push decides the call's
                    // media.
                    manager.startCall(result.roomId, result.rtcType)
                }
            }, "onAcceptCall", this)
        }
    }

    private fun showPerson(nickname: String?, headPic: String?) {
        // Without a view nothing is shown, for calls before the view exists or after it is gone.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvCallNickname).text = nickname
        // A null or empty avatar URL leaves the current image in place.
        if (!headPic.isNullOrEmpty()) {
            ImageLoader.getInstance().displayUrlImageNoStates(context, view.findViewById<ImageView>(R.id.ivCallAvatar), headPic)
        }
    }

    override fun bindListeners() {
        val view = requireView()
        val mic = view.findViewById<TextView>(R.id.tvCallMic)
        mic.setOnClickListener {
            manager.setMicEnabled(!manager.isMicEnabled)
            // The flag is flipped and then read back, so the button is selected exactly when the
            // mic is now off.
            mic.isSelected = !manager.isMicEnabled
        }
        val speaker = view.findViewById<TextView>(R.id.tvCallSpeaker)
        speaker.setOnClickListener {
            // The speaker toggle both flips and reads isAudioEnabled.
            manager.setSpeakerEnabled(!manager.isAudioEnabled)
            speaker.isSelected = !manager.isAudioEnabled
        }
        val camera = view.findViewById<TextView>(R.id.tvCallCamera)
        camera.setOnClickListener {
            manager.toggleCameraPreview(!manager.isCameraEnabled)
            camera.isSelected = !manager.isCameraEnabled
        }
        view.findViewById<View>(R.id.tvCallSwitchCamera).setOnClickListener {
            // Asks for the camera facing opposite to the current one.
            manager.switchPreviewCamera(!manager.isFrontCamera)
        }
        view.findViewById<View>(R.id.tvCallSmallWindow).setOnClickListener {
            // Sets the view model ChatCallActivity observes; the floating window opens there.
            ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java).showSmallCallView()
        }
        view.findViewById<View>(R.id.tvCallHangUp).setOnClickListener {
            // Fast repeated taps send a single stop request; the call ends when the "onStopCall"
            // push arrives.
            if (!AccountUtils.isFastClick()) {
                CallApi.stopCall()
            }
        }
    }

    override fun onCallReset() {
    }

    override fun onUserVideoChanged(uid: String?, show: Boolean) {
        // Any remote video change rebinds remoteVideoView as the play view, whatever the uid or
        // show flag.
        view?.findViewById<TXCloudVideoView>(R.id.remoteVideoView)?.let { manager.updatePlayView(it) }
    }

    /**
     * The stop prompt is left to other listeners; this fragment shows nothing for it.
     */
    override fun onStopCallPrompt(type: Int, msg: String?) = false

    override fun onRemoteStatus(msg: String?) {
        AccountUtils.showToast(msg)
    }

    override fun onDurationChanged(time: String?) {
        // The posted block checks view again, since the view may be gone by the time it runs;
        // every tick also sets the status to connected.
        view?.post {
            val view = view ?: return@post
            view.findViewById<TextView>(R.id.tvCallStatus).setText(R.string.call_connected)
            view.findViewById<TextView>(R.id.tvCallDuration).text = time
        }
    }

    /** The coins run out within the minute: a prompt that leads to recharge. */
    override fun onMissCoin(msg: String?) {
        // A null msg shows an empty message; only the positive button leads to recharge.
        CommonDialog.AlertBuilder(mActivity)
            .setMessage(msg ?: "")
            .setPositiveText(R.string.recharge_go)
            .setPositiveListener { RechargeLauncher().launch(mActivity, 2) }
            .create()
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the view ends the push subscription and the listener, then calls the manager's
        // release.
        MessageManager.getInstance().unregister(this)
        manager.removeCallListener(this)
        manager.release()
    }
}
