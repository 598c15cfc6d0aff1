/*
 * UI tests of VideoDateSettingActivity, run under Robolectric with the stub server. Each test
 * signs in a stub user, resets the local dating status and builds the screen, then taps rows and
 * checks dialogs, toasts, started activities and the user record the stub stored. Before each test
 * the server config is awaited and the click guard in Utils is reset. tap also moves the system
 * clock one second forward, so that a time-based guard treats each tap as separate from the last.
 */
package com.zenlemex.chatapp.match.activity;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.Utils;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.chatapp.widgets.WheelView;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Set by open; a second open in the same test replaces it, so tap and price always act on the
     * newest screen.
     */
    private VideoDateSettingActivity activity;

    @Before
    public void loadConfig() throws Exception {
        // await blocks until the config request completes, so the screen is built with it in
        // place.
        await(LoginRepository.getInstance().getConfig());
        resetClickGuard(Utils.class);
    }

    private VideoDateSettingActivity open(String uid) {
        api.signIn(uid);
        // Dating is set to off before each build, so every screen starts from the same switch
        // state.
        UserInfoConfig.getInstance().datingStatus = 0;
        activity = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        return activity;
    }

    private void tap(int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private String price() {
        return ((TextView) activity.findViewById(R.id.tvVideoPrice)).getText().toString();
    }

    @Test
    public void showsTheSavedPriceAndSetsOneFromTheWheel() {
        open("10002");
        // The stub holds a price of 30 for "10002".
        idleUntil(() -> price().equals("30钻石/分钟"));
        tap(R.id.chat_app_ll_video_price);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheelView)).setSelectedIndex(4);
        // With index 4 selected, confirming sets 50, and the label, the stub's settings, the local
        // config and the toast must all agree on it.
        wheel.findViewById(R.id.tvConfirm).performClick();
        idleUntil(() -> price().equals("50钻石/分钟"));
        assertEquals(50, api.server.user("10002").getAsJsonObject("settings").get("video_fee").getAsInt());
        assertEquals(50, UserInfoConfig.getInstance().videoPrice);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDatingSwitchOpensOrGoesBackThroughTheGuard() {
        open("10002");
        SwitchCompat switcher = activity.findViewById(R.id.vSwitcher);
        // For "10002" the server accepts, the switch turns on and the stub stores datingStatus 1.
        tap(R.id.rl_video_date);
        idleUntil(switcher::isChecked);
        assertEquals(1, api.server.user("10002").get("datingStatus").getAsInt());
        assertEquals("视频约会已开启", ShadowToast.getTextOfLatestToast());

        // "10001" is refused: the switch stays off and the guard dialog, once confirmed, starts
        // EditUserInfoActivity.
        open("10001");
        SwitchCompat refused = activity.findViewById(R.id.vSwitcher);
        tap(R.id.rl_video_date);
        // The dialog only appears after the server answers, so the test waits until it is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(refused.isChecked());
        Dialog guard = ShadowDialog.getLatestDialog();
        assertEquals("请先上传真实头像并通过审核", ((TextView) guard.findViewById(R.id.tvMessage)).getText().toString());
        guard.findViewById(R.id.tvConfirm).performClick();
        assertEquals(EditUserInfoActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBeautyRowIsRefusedInACallElseOpensTheBeautySettings() {
        // Camera permission is granted first, so the call check is what decides the first tap.
        Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        open("10002");
        // An active call is set up, and entering the room is awaited so the screen sees the call
        // when the row is tapped.
        ChatCallManger.getInstance().setShowing(true);
        ChatCallManger.getInstance().startCall(500, 2);
        idleUntil(ChatCallManger.getInstance()::isRoomEntered);
        tap(R.id.video_beauty);
        assertEquals("通话中不能进行美颜设置", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        // Clearing the showing flag and the call state, then releasing the manager, ends the call,
        // so the second tap opens SenseBeautySettingsActivity.
        ChatCallManger.getInstance().setShowing(false);
        ChatCallManger.getInstance().resetCallState();
        ChatCallManger.getInstance().release();
        tap(R.id.video_beauty);
        assertEquals(SenseBeautySettingsActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBlockedAccountDoesNotOpenTheSettings() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The flag is set only around the first start, which launches nothing; it is cleared
        // before the second start, which does launch the screen.
        UserInfoConfig.getInstance().blocked = true;
        VideoDateSettingActivity.start(screen);
        UserInfoConfig.getInstance().blocked = false;
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        VideoDateSettingActivity.start(screen);
        assertEquals(VideoDateSettingActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
