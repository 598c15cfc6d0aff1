/*
 * Wraps one shared TRTC SDK object for one-to-one audio and video calls, covering room entry and
 * exit, audio route, mic, camera and preview. The SDK object is built lazily on first use, and its
 * log and beauty settings are applied only then. startCall sets isCallRoom, and hangUp or
 * stopAudioCall clears it, so the first of those teardowns to run does the work and later calls
 * return early. isFrontCamera records the camera side so that switchCamera only toggles on a real
 * change. Callers reach the class only through the companion instance.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.content.Context
import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.ConfigConstants
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.login.model.MFConfig
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import lib.core.util.log.LogUtils as LogUtil

public final class TrtcCallingImpl private constructor(context: Context) {
    /**
     * 当前是否在通话中
     */
    public var isCallRoom = false

    /**
     * 腾讯云 TRTC SDK 统一对象
     */
    val trtcCloud: TRTCCloud by lazy {
        TRTCCloud.setLogLevel(3)

        TRTCCloud.sharedInstance(context).also { trtc ->
            // 设置美颜
            val beautyManager = trtc.beautyManager
            beautyManager.setBeautyStyle(1)
            beautyManager.setBeautyLevel(6f)
        }
    }

    /**
     * Holds the last side passed to startLocalPreview or switchCamera. switchCamera compares
     * against it because the SDK switch call only toggles.
     */
    private var isFrontCamera: Boolean = true

    /**
     * 设置听筒、免提
     *
     * @param isSpeaker
     */
    public fun setSpeakerOn(isSpeaker: Boolean) {
        trtcCloud.audioRoute =
            if (isSpeaker) TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER
            else TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE
    }

    public fun closeCamera() {
        // A failure here is logged and swallowed, so closing the camera never throws to the
        // caller.
        try {
            trtcCloud.stopLocalPreview()
        } catch (e: Exception) {
            LogUtil.e("TRTCCallingImpl", "closeCamera failed: " + e.message)
        }

    }


    /**
     * 挂断
     */
    public fun hangUp() {
        // A second hang-up returns here before touching the SDK.
        if (!isCallRoom) return
        isCallRoom = false
        trtcCloud.stopLocalPreview()
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }

    public fun startCall(callType: Int, userId: String, userSig: String?, roomID: Int, streamId: String) {
        // Set before entering the room so that hangUp and stopAudioCall will tear this call down.
        isCallRoom = true

        // Encoder settings and custom capture apply only to callType 2. Any other value, including
        // 1, enters as an audio call with no video setup.
        if (callType == TYPE_VIDEO_CALL) {
            // only on video call
            val encoderParam = TRTCCloudDef.TRTCVideoEncParam()
            encoderParam.videoResolution = 108
            encoderParam.videoFps = 15
            encoderParam.videoBitrate = 550
            encoderParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            trtcCloud.setVideoEncoderParam(encoderParam)

            //如果使用商汤美颜 需要设置为自定义视频采集模式
            trtcCloud.enableCustomVideoCapture(AppConfig.getInstance().useSenseBeauty)
        }


        val params = TRTCCloudDef.TRTCParams(
            ConfigConstants.getTimSdkAppID(),
            userId, userSig, roomID, streamId, ""
        )
        // The anchor role lets this user publish, not only receive.
        params.role = TRTCCloudDef.TRTCRoleAnchor
        // 开始音频采集
        trtcCloud.startLocalAudio()
        // 进入房间
        trtcCloud.enterRoom(
            params, if (callType == TYPE_VIDEO_CALL) TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL else TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL)
    }

    public fun stopAudioCall() {
        // This is the same guard as in hangUp. This path also stops publishing but leaves the
        // local preview running.
        if (!isCallRoom) return
        isCallRoom = false

        // 停止音频采集
        trtcCloud.stopLocalAudio()

        // 停止在该数据流上推流
        trtcCloud.stopPublishing()

        trtcCloud.exitRoom()
    }

    public fun startLocalPreview(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView?) {
        // A null view returns quietly and leaves the stored camera side unchanged.
        if (txCloudVideoView == null) return
        this.isFrontCamera = isFrontCamera
        trtcCloud.startLocalPreview(isFrontCamera, txCloudVideoView)
    }

    public fun muteMic(isMute: Boolean) {
        trtcCloud.muteLocalAudio(isMute)
    }

    public fun startPreview(isFrontCamera: Boolean, txCloudVideoView: TXCloudVideoView) {
        trtcCloud.startLocalPreview(isFrontCamera, txCloudVideoView)
    }

    public fun startRemoteView(userId: String, txCloudVideoView: TXCloudVideoView?) {
        if (txCloudVideoView == null) return
        trtcCloud.startRemoteView(userId, txCloudVideoView)
    }

    public fun startSpeedTest() {
        val userSig = MFConfig.getInstance().userSig
        // Without a stored user signature, the speed test is skipped with no error.
        if (userSig != null) {
            trtcCloud.startSpeedTest(ConfigConstants.getTimSdkAppID(), UserInfoConfig.getInstance().id, userSig)
        }
    }

    public fun stopPreview() {
        try {
            trtcCloud.stopLocalPreview()
        } catch (e: Exception) {
            LogUtil.e("TRTCCallingImpl", "stopPreview failed: " + e.message)
        }

    }

    public fun stopRemoteView(userId: String) {
        trtcCloud.stopRemoteView(userId)
    }

    public fun switchCamera(isFrontCamera: Boolean) {
        // Example: with true stored, switchCamera(false) toggles once and stores false. A second
        // switchCamera(false) returns without toggling.
        if (this.isFrontCamera == isFrontCamera) return
        this.isFrontCamera = isFrontCamera
        trtcCloud.switchCamera()
    }

    public companion object {
        public const val TYPE_VIDEO_CALL: Int = 2
        public const val TYPE_AUDIO_CALL: Int = 1

        /**
         * Taken from the holder, which builds the object once with BaseApp.mContext.
         */
        @JvmField
        public val instance: TrtcCallingImpl = SingletonHolder.holder
    }

    private object SingletonHolder {
        public val holder: TrtcCallingImpl
        init {
            holder = TrtcCallingImpl(BaseApp.mContext)
        }
    }
}
