/*
 * Tests the user tab fragment hosted in a bare FragmentActivity against the stub server's user
 * 10001. Each open resets the click guard, sets the signed-in flag and adds a new UserFragment;
 * click moves the shadow clock one second before each tap. Cases cover header values and the
 * screens the rows open, the reload limit, check mode and the signed-out view, and the beauty row
 * during and outside a call. The After method turns the AppConfig flags back off because that
 * singleton outlives each test.
 */
package com.zenlemex.chatapp.mine;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.google.gson.JsonPrimitive;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private FragmentActivity activity;
    private UserFragment fragment;

    /**
     * Can run twice in one test (signed in, then signed out), so it builds a fresh activity and
     * fragment every time. commitNow makes the view exist before the looper is idled.
     */
    private void open(boolean signedIn) throws Exception {
        resetClickGuard(tv.zenlemex.core.util.AccountUtils.class);
        AppPreferences.getInstance().setLogged(signedIn);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new UserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Each tap comes one clock second after the previous step, keeping taps apart in time for
        // the click guard reset in open.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        fragment.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void normalMode() {
        AppConfig.getInstance().checkMode = false;
        AppConfig.getInstance().useSenseBeauty = false;
    }

    @Test
    public void theHeaderShowsTheServersUserAndEachEntryOpensItsScreen() throws Exception {
        // Server fields are set before open so the first load already returns them: 7 fans, 1200
        // coins, 880001 for the copy button, and VIP level 2, which must show the VIP logo.
        api.server.setUserField("10001", "fansNum", new JsonPrimitive(7));
        api.server.setCoins("10001", 1200);
        api.server.setUserField("10001", "beautyId", new JsonPrimitive("880001"));
        api.server.setUserField("10001", "vipLevel", new JsonPrimitive(2));
        open(true);
        idleUntil(() -> text(R.id.tv_nickname).equals("林夕"));
        assertEquals("7", text(R.id.tv_followers_count));
        assertEquals("1200", text(R.id.tv_balance));
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.ivVipLogo).getVisibility());

        // Copy puts 880001 on the clipboard. The edit row is started for a result, while the
        // pickup row uses a plain start.
        click(R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("880001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.rlEdit);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        click(R.id.rlPickup);
        assertEquals(AutoPickupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadsAtMostOnceInSixSecondsUnlessForced() throws Exception {
        open(true);
        idleUntil(() -> "林夕".equals(UserInfoConfig.getInstance().nickname));
        // The nickname changes on the server only after the first load has finished.
        api.server.setUserField("10001", "nickname", new JsonPrimitive("新名字"));

        // Calling onStart and un-hiding right after the first load must not fetch again, so the
        // old nickname remains.
        fragment.onStart();
        fragment.onHiddenChanged(false);
        ShadowLooper.idleMainLooper();
        assertEquals("林夕", UserInfoConfig.getInstance().nickname);

        // This activity result forces a reload despite the recent one, and the new nickname
        // reaches the header.
        fragment.onActivityResult(257, 0, null);
        idleUntil(() -> text(R.id.tv_nickname).equals("新名字"));
    }

    @Test
    public void checkModeHidesTheMoneyEntriesAndAVisitorIsAskedToSignIn() throws Exception {
        // In check mode the recharge group and gift row are hidden, and the help row shows the
        // contact-service text.
        AppConfig.getInstance().checkMode = true;
        open(true);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.groupRecharge).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.rlMyGift).getVisibility());
        assertEquals(activity.getString(R.string.me_contact_kefu), text(R.id.tvHelpAndFeedBack));

        AppConfig.getInstance().checkMode = false;
        // Signed out, the header is hidden and the login text opens LoginActivity.
        open(false);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.rl_header).getVisibility());
        click(R.id.user_login_text);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBeautyRowIsRefusedInACallElseOpensTheBeautySettings() throws Exception {
        AppConfig.getInstance().useSenseBeauty = true;
        // The beauty row only appears to matter with useSenseBeauty on, and the camera permission
        // is granted before the call starts.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        open(true);
        // A call is started and the test waits until its room is entered; the beauty row then only
        // shows the in-call toast.
        ChatCallManger.getInstance().setShowing(true);
        ChatCallManger.getInstance().startCall(500, 2);
        idleUntil(ChatCallManger.getInstance()::isRoomEntered);
        click(R.id.rlBeauty);
        assertEquals("通话中不能进行美颜设置", ShadowToast.getTextOfLatestToast());

        // Once the call state is reset and the manager released, the same row opens
        // SenseBeautySettingsActivity.
        ChatCallManger.getInstance().setShowing(false);
        ChatCallManger.getInstance().resetCallState();
        ChatCallManger.getInstance().release();
        click(R.id.rlBeauty);
        assertEquals(SenseBeautySettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
