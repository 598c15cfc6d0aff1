/*
 * Shows an incoming video call and decides how accepting it proceeds. initPlayer gets the
 * activity-scoped VideoCallViewModel, sets the camera flags and requests camera and microphone
 * permissions. Once both are granted, isPreviewSuccess is set and the local camera preview is
 * attached; onPause stops it and onResume restarts it. When the source argument is "auto", the
 * preview is skipped and the screen shows caller tips over a blurred avatar or a muted looping
 * video. Accept buttons go through startCall, which first checks the coin balance for non-female
 * users; reject buttons call refusePhone or refuseAutoPhone, depending on the mode.
 */
package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.calridex.audiochat.onevone.R
import com.calridex.audiochat.onevone.camera.SenseCameraView
import com.calridex.audiochat.onevone.camera.CallCameraPreview
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.event.CallConfirmEvent
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.viewmodel.TrtcCallingImpl
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatpay.common.ui.RechargeLauncher
import com.gyf.immersionbar.ImmersionBar
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yanzhenjie.permission.AndPermission
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import lib.core.util.log.LogUtils as Logger
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AccountUtils

class VideoCallIncomingFragment : IncomingFragment() {

    /**
     * Drives the trailing dots on the waiting hint. It is cancelled in onDestroyView, so its
     * listener stops calling requireView once the view is gone, which would otherwise throw.
     */
    private var animator: ValueAnimator? = null

    /**
     * Read lazily from the arguments. It is null when newInstance got a null source, and
     * isAutoMode then returns false.
     */
    private val source by lazy {
        arguments?.getString("EXTRA_SOURCE")
    }

    /**
     * Built on first access from requireContext, so that first access must happen while the
     * fragment is attached. It plays the caller's video muted, in a loop and without a start call.
     */
    private val videoPlayer: TXVodPlayer by lazy {
        TXVodPlayer(requireContext()).apply {
            setAutoPlay(true)
            setMute(true)
            setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            setLoop(true)
        }
    }

    /**
     * Kept between initPreview calls, so the same preview view is reused and is added to
     * flCameraPreview only once. It stays null until initPreview runs outside auto mode.
     */
    private var senseCameraView: CallCameraPreview? = null
    private lateinit var viewModel: VideoCallViewModel

    // Set once camera and microphone permissions have been granted
    private var isPreviewSuccess = false

    /**
     * 切换摄像头
     */
    private fun toggleCamera() {
        // The cover is shown exactly while the camera is off, so the view never shows a stale
        // preview frame.
        viewModel.isCameraEnable = !viewModel.isCameraEnable
        if (viewModel.isCameraEnable) {
            initPreview()
        } else {
            stopPreview()
        }
        setCoverVisible(!viewModel.isCameraEnable)
    }

    private fun isAutoMode(): Boolean {
        // Only the exact string "auto" matches. A null or differently cased source counts as
        // normal mode.
        return TextUtils.equals("auto", source)
    }

    private fun rejectCall() = refusePhone()

    private fun hangUpCall() = refuseAutoPhone()


    override fun isVideoCall(): Boolean {
        return true
    }

    private fun startCall(isOpenCamera: Boolean = true) {
        // 设置打开摄像头
        viewModel.isCameraEnable = isOpenCamera
        EventBus.getDefault().post(CallConfirmEvent())
        if (!UserInfoConfig.getInstance().isFemale()) {
            if (price > 0) {
                // A coin value that cannot be parsed counts as 0. For example, price 30 with coin
                // "20" gives 20 < 30, which opens the recharge screen and returns without
                // accepting; any positive price with an unparseable coin does the same.
                var coinLong = 0L
                try {
                    val coin = UserInfoConfig.getInstance().coin
                    coinLong = coin.toLongOrNull() ?: 0L
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (coinLong < price) {
                    (mActivity as? BaseMFragmentActivity)?.let {
                        RechargeLauncher().launch(
                            it,
                            2
                        )
                    }

                    return
                }
            }
        }

        // Without granted permissions the call is not accepted here; the permissions are requested
        // instead, and the grant callback only starts the preview, so the user has to tap accept
        // again.
        if (isPreviewSuccess) {
            if (isAutoMode()) {
                ChatCallManger.getInstance()
                    .startOutgoingCallAuto(activity as BaseMFragmentActivity?, uid, 0, true)
            } else {
                acceptCall()
            }
        } else {
            requestPermissions()
        }
    }

    private fun requestPermissions() {
        // Marks permissions as granted and starts the local preview.
        var getPermission = { isPreviewSuccess = true
            if (isPreviewSuccess) {
                initPreview()
            }
        }
        AndPermission.with(mActivity)
            .runtime()
            .permission(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )
            .onGranted {
                // Proceeds only when both permissions are in the granted list; a partial grant
                // starts nothing.
                if (it.contains(Manifest.permission.CAMERA) && it.contains(Manifest.permission.RECORD_AUDIO)
                ) {
                    getPermission()
                }
            }
            .onDenied { permissions ->
                if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                    showCameraPermissionDialog()
                } else {
                    if (isAutoMode()) {
                        hangUpCall()
                    } else {
                        rejectCall()
                    }
                }
            }
            .rationale { _, _, executor -> executor.execute() }
            .h("\u9700\u8981\u83b7\u53d6\u60a8\u7684\u76f8\u673a\u548c\u5f55\u97f3\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u89c6\u9891\u804a\u5929\u529f\u80fd")
            .start()
    }

    private fun setCoverVisible(show: Boolean) {
        // Uses requireView, so it must only be called while the view exists.
        requireView().let {
            val ivPicVideoCover = it.findViewById<View>(R.id.coverBig)
            ivPicVideoCover.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun showIncomeTips(person: Person) {
        requireView().run {
            val incomeTips = findViewById<LinearLayout>(R.id.llCallIncomeTips)
            incomeTips.visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tvTipsNickname)?.let {
            it.text = person.nickname
        }

        requireView().findViewById<CornerImageView>(R.id.ivTipsAvatar)?.let {
            ImageLoader.getInstance()
                .displayUrlImageNoStates(context, it, person.headPic)
        }

        val waitingHint = AccountUtils.getString(R.string.incoming_waiting_hint)

        // Counts 0 to 4 every 800 ms and repeats forever. The current value is the number of dots
        // appended: at a value of 3 the text reads the hint followed by "...".
        animator = ValueAnimator.ofInt(0, 4).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val value = it.animatedValue as Int
                requireView().findViewById<TextView>(R.id.tvHintText2).text = "$waitingHint${
                    ".".repeat(value)
                }"
            }
        }

        animator?.start()
    }

    private fun showCameraPermissionDialog() {
        // Not cancelable, so the user must either open settings or end the call; the negative
        // button ends it for the current mode.
        CommonDialog.AlertBuilder(mActivity)
            .setCancelable(false)
            .setMessage(R.string.permission_camera_audio_tip)
            .setPositiveText(R.string.go_to_setting)
            .setPositiveListener {
                openPermissionSettings()
            }
            .setNegativeListener {
                if (isAutoMode()) {
                    hangUpCall()
                } else {
                    rejectCall()
                }
            }.create().show()
    }


    private fun initPreview(): Boolean {
        // Auto mode never shows a local preview and returns false at once.
        if (isAutoMode()) {
            return false
        }

        return try {
            val cameraView = senseCameraView ?: SenseCameraView(mActivity)
            senseCameraView = cameraView

            // A view that already has a parent cannot be added again, so re-adding is skipped on
            // the onResume and toggle paths.
            if (cameraView.get().parent == null) {
                requireView().findViewById<FrameLayout>(R.id.flCameraPreview)
                    .addView(cameraView.get())
            }
            val cloud = TrtcCallingImpl.instance.trtcCloud
            // Starts the preview on the shared calling cloud, using the facing stored in the view
            // model.
            cameraView.startPreview(cloud, viewModel.isFrontCamera)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun stopPreview() {
        senseCameraView?.stopPreview()
    }

    /**
     * 切换前后摄像头
     */
    private fun toggleFrontCamera() {
        // Updates the stored facing first, so a later initPreview restarts with the same camera.
        viewModel.isFrontCamera = !viewModel.isFrontCamera
        senseCameraView?.setFrontCamera(viewModel.isFrontCamera)

        if (viewModel.isFrontCamera) {
            AccountUtils.showToast(R.string.front_camera_on)
        } else {
            AccountUtils.showToast(R.string.back_camera_on)
        }
    }

    override fun showCallerInfo(person: Person) {
        // Avatar and nickname are filled in every mode. Only auto mode then hides the standard
        // header and builds the tips and background below.
        view?.findViewById<CornerImageView>(R.id.ivAvatar)?.let {
            ImageLoader.getInstance()
                .displayUrlImageNoStates(context, it, person.headPic)
        }
        view?.findViewById<TextView>(R.id.tvNickname)?.let {
            it.text = person.nickname
        }

        if (isAutoMode()) {
            view?.findViewById<ImageView>(R.id.ivAvatar)?.let {
                it.visibility = View.GONE
            }

            view?.findViewById<TextView>(R.id.tvNickname)?.let {
                it.visibility = View.GONE
            }

            view?.findViewById<TextView>(R.id.tvHintText)?.let {
                it.visibility = View.GONE
            }

            view?.findViewById<View>(R.id.viewDivider)?.let {
                it.visibility = View.GONE
            }

            showIncomeTips(person)

            // The avatar is center-cropped, blurred with radius 25 and sampling 1, and then
            // color-filtered to serve as a dimmed backdrop.
            val options = RequestOptions.bitmapTransform(
                MultiTransformation(
                    CenterCrop(),
                    BlurTransformation(
                        25,
                        1
                    ),
                    ColorFilterTransformation(855638016)
                )
            )
                .placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                .error(R.drawable.tuhao_baview_tuhao_bgview)

            requireView().findViewById<ImageView>(R.id.ivBackgroundBlur)?.let {
                Glide.with(mActivity)
                    .load(person.headPic)
                    .apply(options)
                    .into(it)
            }

            requireView().findViewById<ImageView>(R.id.ivBackground)?.let {
                val options = RequestOptions()
                    .placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                    .error(R.drawable.tuhao_baview_tuhao_bgview)
                Glide.with(mActivity)
                    .load(person.headPic)
                    .apply(options)
                    .into(it)
            }

            // If the caller has a video URL, it plays and both image backgrounds are hidden;
            // otherwise the images are shown and the video view is hidden.
            if (!person.dvUrl.isNullOrEmpty()) {
                videoPlayer.setPlayerView(requireView().findViewById<TXCloudVideoView>(R.id.videoView))
                videoPlayer.startPlay(person.dvUrl)
                requireView().findViewById<FrameLayout>(R.id.videoView)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivBackgroundBlur)?.visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivBackground)?.visibility =
                    View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivBackground)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivBackgroundBlur)?.visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.videoView)?.visibility =
                    View.GONE
            }

        }
    }

    override fun onCallStart() {
        // Once the call starts, the host activity, and with it this screen, is closed.
        mActivity.finish()
    }

    protected override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_incoming
    }

    override fun onCallFinished() {
        // In auto mode, refuseAutoPhone also runs before the activity closes.
        if (isAutoMode()) {
            hangUpCall()
        }
        mActivity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // After coming back with REQ_CODE_PERMISSION, having both permissions starts the preview.
            // Otherwise the request runs again.
            REQ_CODE_PERMISSION -> {
                if (AndPermission.hasPermissions(
                        mActivity,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    )
                ) {
                    isPreviewSuccess = true
                    initPreview()
                } else {
                    requestPermissions()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the camera preview and stops the caller video when the view is torn down.
        senseCameraView?.onDestroy()
        videoPlayer.stopPlay(true)
        animator?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Only a preview that may have started is stopped. Errors are logged so that pausing
        // cannot crash the screen.
        if (isPreviewSuccess) {
            try {
                stopPreview()
            } catch (e: Exception) {
                Logger.e(TAG, "senseCameraView onPause error")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the preview after a pause, but only once permissions were granted.
        if (isPreviewSuccess) {
            initPreview()
        }
    }

    protected override fun bindClickListeners() {
        // Reject ends the call according to the mode, the same as the permission-denied paths.
        requireView().findViewById<TextView>(R.id.tvReject)
            .setOnClickListener {
                if (isAutoMode()) {
                    hangUpCall()
                } else {
                    rejectCall()
                }
            }

        // This button accepts with the camera off; llAccept below accepts with it on.
        requireView().findViewById<LinearLayout>(R.id.llAcceptCameraOff)
            .setOnClickListener {
                startCall(false)
            }

        requireView().findViewById<LinearLayout>(R.id.llAccept)
            .setOnClickListener {
                startCall()
            }

        viewModel.isVoiceUp.observe(this, Observer {
        })

    }


    protected override fun initPlayer() {
        super.initPlayer()
        // The view model is scoped to the activity, so its camera flags are shared with other
        // fragments there. It is lateinit, so any method that reads it before this assignment
        // throws.
        viewModel =
            ViewModelProvider(requireActivity()).get(
                VideoCallViewModel::class.java
            )
        // Every incoming call starts with the camera on and the front camera selected, whatever
        // values were left from before.
        viewModel.isCameraEnable = true
        viewModel.isFrontCamera = true
        ChatCallManger.getInstance().switchCamera()
        initImmersionBar()
        // Permissions are requested as soon as the screen is set up, not only on accept.
        requestPermissions()
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.color_nav_bar)
            .titleBar(R.id.titleBar, false)
            .transparentStatusBar()
            .init()
    }


    protected override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Only non-female users see a price. A price of 0 shows the free text, and a positive
        // price is formatted, for example 30 into call_price_format.
        if (!UserInfoConfig.getInstance().isFemale) {
            requireView().findViewById<TextView>(R.id.tvPrice).text =
                (if (price > 0) getString(
                    R.string.call_price_format,
                    price
                ) else getString(R.string.call_price_free))
        }
    }


    companion object {
        /**
         * Packs uid, price and source into the arguments; uidKey and priceKey are the keys the
         * parent reads them back with.
         */
        fun newInstance(uid: String, price: Long, source: String?): VideoCallIncomingFragment {
            val fragment = VideoCallIncomingFragment()
            val args = Bundle().apply {
                putString(uidKey, uid)
                putLong(priceKey, price)
                putString("EXTRA_SOURCE", source)
            }
            fragment.arguments = args
            return fragment
        }

    }
}
