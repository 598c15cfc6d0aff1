package com.calridex.audiochat.onevone.camera

import android.view.View
import com.tencent.trtc.TRTCCloud

/**
 * The local camera preview of a call (the beauty camera), as the call screens drive it.
 */
interface CallCameraPreview {
    /** The preview's view, to be added to a container. */
    fun get(): View

    /**
     * Begins previewing for the call's TRTC cloud with the front or back lens.
     */
    fun startPreview(cloud: TRTCCloud, frontCamera: Boolean)

    fun stopPreview()

    fun switchCamera(frontCamera: Boolean)

    fun setFrontCamera(frontCamera: Boolean)

    fun onPause()

    fun onResume()

    fun onDestroy()
}
