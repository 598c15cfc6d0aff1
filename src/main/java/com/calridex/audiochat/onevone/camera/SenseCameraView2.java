package com.calridex.audiochat.onevone.camera;

import android.view.View;

import com.tencent.trtc.TRTCCloud;

/**
 * A call's camera preview: the view to place, and the preview it runs through the call engine.
 */
public abstract class SenseCameraView2 {

    public abstract View get();

    public abstract void startPreview(TRTCCloud cloud, boolean frontCamera);

    public abstract void stopPreview();

    public abstract void switchCamera(boolean frontCamera);

    public abstract void setFrontCamera(boolean frontCamera);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();
}
