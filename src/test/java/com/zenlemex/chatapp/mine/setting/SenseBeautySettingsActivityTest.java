/*
 * Checks the beauty settings screen's camera lifecycle with the effect models flagged not ready.
 * The screen still adds its "sense_beauty_panel" fragment, shows the not-ready toast and starts
 * previewing. A posted "requestCall" message pauses the preview and shows the cover image, and
 * tearing the activity down releases the camera.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.tianliao2025.liaotian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import sensetime.senseme.com.effects.SenseCameraView;
import sensetime.senseme.com.effects.utils.SenseModelUtils;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;

@RunWith(RobolectricTestRunner.class)
public class SenseBeautySettingsActivityTest {

    @Test
    public void previewsWithThePanelPausesForACallAndReleasesTheCamera() {
        // The static flag is set before launch so that the screen takes its not-ready path and
        // shows the toast checked below.
        SenseModelUtils.isModelReady = false;
        ActivityController<SenseBeautySettingsActivity> controller = Robolectric.buildActivity(SenseBeautySettingsActivity.class).setup();
        SenseBeautySettingsActivity activity = controller.get();
        SenseCameraView camera = activity.findViewById(R.id.senseCameraView);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("sense_beauty_panel"));
        assertEquals(activity.getString(R.string.sense_model_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(SenseCameraView.STATE_PREVIEWING, camera.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.ivCameraCover).getVisibility());

        // Goes through the shared MessageManager singleton; idling the main looper lets the
        // screen's handler run before the camera state is read.
        MessageManager.getInstance().post(new MessageInfo("requestCall", "{}"));
        ShadowLooper.idleMainLooper();
        assertEquals(SenseCameraView.STATE_PAUSED, camera.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCameraCover).getVisibility());

        // Pause, stop and destroy run in the framework's order, and only after destroy does the
        // camera report released.
        controller.pause().stop().destroy();
        assertEquals(SenseCameraView.STATE_RELEASED, camera.getState());
    }
}
