package com.calridex.audiochat.onevone.camera

import android.content.Context
import android.view.View
import com.tencent.trtc.TRTCCloud
import sensetime.senseme.com.effects.SenseCameraView as BeautyCameraView

/**
 * The call's camera preview on the SenseTime beauty camera view: it previews with the front or
 * back camera for the call's TRTC cloud, pauses, resumes and is released.
 */
class SenseCameraView(context: Context) : CallCameraPreview {

    /**
     * The preview is paused from creation, so nothing shows until startPreview.
     */
    private val cameraView = BeautyCameraView(context).apply { pausePreview() }
    /**
     * Non-null only between startPreview and either stopPreview or onDestroy. onResume restarts
     * the preview only while it is set.
     */
    private var cloud: TRTCCloud? = null

    override fun get(): View = cameraView

    override fun startPreview(cloud: TRTCCloud, frontCamera: Boolean) {
        this.cloud = cloud
        cameraView.setFrontCamera(frontCamera)
        cameraView.resumePreview()
    }

    /**
     * The view stays attached; only the preview pauses.
     */
    override fun stopPreview() {
        cloud = null
        cameraView.pausePreview()
    }

    override fun switchCamera(frontCamera: Boolean) {
        setFrontCamera(frontCamera)
    }

    override fun setFrontCamera(frontCamera: Boolean) {
        cameraView.setFrontCamera(frontCamera)
    }

    override fun onPause() {
        cameraView.pausePreview()
    }

    override fun onResume() {
        if (cloud != null) {
            cameraView.resumePreview()
        }
    }

    override fun onDestroy() {
        cloud = null
        cameraView.release()
    }
}
