/*
 * Checks VideoDateSettingViewModel against the stub server, reading results from its LiveData once
 * idleUntil has polled the main looper. The tests cover the three loads, a dating switch that the
 * server refuses, and the recommendation toggle combined with openVideoDateIfFemale. Each asserts
 * both the model's state and what the stub stored for user "10001".
 */
package com.zenlemex.chatapp.match;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppLocalConfig;
import com.google.gson.JsonObject;
import com.tianliao2025.stub.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingViewModelTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The stub's stored record for "10001", the account the requests act on here without any
     * sign-in, read to see what the requests changed.
     */
    private JsonObject me() {
        return api.server.user("10001");
    }

    @Test
    public void loadsTheSettingsStatisticsAndVideos() {
        VideoDateSettingViewModel model = new VideoDateSettingViewModel();
        // The three requests run together; waiting for all three values covers any order in which
        // the answers come back.
        model.loadVideoDateSetting();
        model.loadStatistics();
        model.loadUserVideos("10002");
        idleUntil(() -> model.getSettingData().getValue() != null && model.getStatisticsData().getValue() != null
                && model.albumList().getValue() != null);
        assertEquals(20, model.getSettingData().getValue().getVideo_fee());
        assertEquals(0, model.getStatisticsData().getValue().getVideoCallNum());
        assertEquals("/files/video_10002_1.mp4", model.albumList().getValue().get(0).getVideoUrl());
        // The loading flag is false again once the loads have finished.
        assertEquals(Boolean.FALSE, model.loadingState().getValue());
    }

    @Test
    public void aRefusedDatingSwitchGoesBackWithTheCode() {
        VideoDateSettingViewModel model = new VideoDateSettingViewModel();
        // The stub answers this switch with code 50202; the model passes that code on through
        // getStatus, leaves isVideoDateOpen false, and the stored user gains no datingStatus
        // field.
        model.switchVideoDate(true);
        idleUntil(() -> model.getStatus().getValue() != null);
        assertEquals(50202, (int) model.getStatus().getValue());
        assertEquals(Boolean.FALSE, model.isVideoDateOpen().getValue());
        assertFalse(me().has("datingStatus"));
    }

    @Test
    public void switchesTheRecommendationAndSpeedDating() {
        // Preconditions: sex 2, auto call off and local speed dating status 0, the state in which
        // both calls below are expected to send their requests.
        UserInfoConfig.getInstance().sex = 2;
        UserInfoConfig.getInstance().autoCallStatus = false;
        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(0);
        VideoDateSettingViewModel model = new VideoDateSettingViewModel();
        model.switchVideoRecommend();
        model.openVideoDateIfFemale();
        // Recommend status 1 and local speed dating status 1 mark both requests as done; the
        // toggle also turns autoCallStatus on locally and on the server.
        idleUntil(() -> Integer.valueOf(1).equals(model.getVideoRecommendStatus().getValue())
                && AppLocalConfig.getInstance().getVideoSpeedDatingStatus() == 1);
        assertTrue(UserInfoConfig.getInstance().autoCallStatus);
        assertTrue(me().get("autoCallStatus").getAsBoolean());
        assertEquals("start", me().getAsJsonObject("settings").get("speedDating").getAsString());
    }
}
