package com.calridex.audiochat.onevone.camera;

import android.content.Context;
import android.view.View;

import com.tencent.trtc.TRTCCloud;

/**
 * The call preview over the SenseTime camera view: the engine's local preview runs while the
 * camera view previews.
 */
public class SenseCameraView extends SenseCameraView2 {

    private final sensetime.senseme.com.effects.SenseCameraView view;
    private TRTCCloud cloud;

    public SenseCameraView(Context context) {
        view = new sensetime.senseme.com.effects.SenseCameraView(context);
    }

    @Override
    public View get() {
        return view;
    }

    @Override
    public void startPreview(TRTCCloud cloud, boolean frontCamera) {
        this.cloud = cloud;
        view.setFrontCamera(frontCamera);
        view.resumePreview();
        cloud.startLocalPreview(frontCamera, null);
    }

    @Override
    public void stopPreview() {
        view.pausePreview();
        if (cloud != null) {
            cloud.stopLocalPreview();
        }
    }

    @Override
    public void switchCamera(boolean frontCamera) {
        setFrontCamera(frontCamera);
    }

    @Override
    public void setFrontCamera(boolean frontCamera) {
        view.setFrontCamera(frontCamera);
    }

    @Override
    public void onPause() {
        view.pausePreview();
    }

    @Override
    public void onResume() {
        view.resumePreview();
    }

    @Override
    public void onDestroy() {
        view.release();
    }
}
