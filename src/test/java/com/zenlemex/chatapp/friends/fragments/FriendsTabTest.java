package com.zenlemex.chatapp.friends.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.prefs.AppLocalConfig;
import com.google.gson.JsonParser;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.view.RotateLayout;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.event.chat.greet.GreetDoneEvent;
import com.lormedex.calridex.blockinfo.RewardShowEvent;

/** The friends tab as the main screen hosts it (MaleFriendsFragment), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    public static class Host extends BaseMFragmentActivity {
    }

    private final List<Object> events = new ArrayList<>();
    private Host host;

    @Before
    public void setUp() {
        // the rotating avatars never stop: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
        MFConfig.getInstance().chatOfMsgList = true;
        AppConfig.getInstance().checkMode = false;
        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(0);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(GreetDoneEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(RewardShowEvent event) {
        events.add(event.a().taskIds);
    }

    private MaleFriendsFragment openTab() {
        host = Robolectric.setupActivity(Host.class);
        MaleFriendsFragment tab = new MaleFriendsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();
        return tab;
    }

    private void tap(int id) {
        host.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theTabShowsTheTilesOverTheRecommendedUsersAndTheCommonHobbyAvatars() {
        openTab();
        RecyclerView grid = host.findViewById(R.id.friends_recommend).findViewById(R.id.friend_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && texts(grid).contains("小雨"));
        String shown = texts(host.getWindow().getDecorView());
        for (String text : new String[]{"视频速配", "零距离", "猜你喜欢", "广场", "小雨", "阿木"}) {
            assertTrue(shown, shown.contains(text));
        }
        RotateLayout rotate = host.findViewById(com.zenlemex.chatapp.R.id.rotateLayout);
        waitFor(() -> rotate.getList().size() == 2);
        assertEquals(Arrays.asList("/files/avatar_10002.png", "/files/avatar_10004.png"), rotate.getList());

        tap(com.zenlemex.chatapp.R.id.rlZeroMatch);
        assertEquals("com.zenlemex.chatapp.activity.YouMayAlsoLikeActivity", nextStarted().getComponent().getClassName());
        tap(com.zenlemex.chatapp.R.id.rlPlaza);
        Intent room = nextStarted();
        assertEquals("com.gj.rong.room.RoomChatActivity", room.getComponent().getClassName());
        assertEquals("2001", room.getStringExtra("roomId"));
    }

    @Test
    public void withoutCommonHobbiesOrInCheckModeThePlaceholdersRotateAndAPlazaOfRoomsOpensTheSquare() {
        api.server.setFriendState("10001", "hobbies", JsonParser.parseString("[]"));
        openTab();
        RotateLayout rotate = host.findViewById(com.zenlemex.chatapp.R.id.rotateLayout);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.girl1, rotate.getList().get(0));
        assertEquals(10, rotate.getList().size());

        api.server.setFriendState("10001", "hobbies", JsonParser.parseString("[\"旅行\"]"));
        AppConfig.getInstance().checkMode = true;
        MFConfig.getInstance().chatOfMsgList = false;
        openTab();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rotate = host.findViewById(com.zenlemex.chatapp.R.id.rotateLayout);
        assertEquals(10, rotate.getList().size());
        assertEquals(View.GONE, host.findViewById(com.zenlemex.chatapp.R.id.rlPlaza).getVisibility());
    }

    @Test
    public void theSpeedDatingTileOpensDatingDirectlyOrAfterTheServersCheck() {
        openTab();
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        assertNull(nextStarted());
        assertTrue(dialogText().contains("权限"));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(1);
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        Intent direct = nextStarted();
        assertEquals("com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity", direct.getComponent().getClassName());
        assertFalse(direct.hasExtra("start_match"));

        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(0);
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText().contains("头像"));
        ShadowDialog.getLatestDialog().dismiss();

        api.server.setUserField("10001", "auth", JsonParser.parseString("{avatar: true, real: true, videoCall: true}"));
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(nextStarted().getBooleanExtra("start_match", false));
    }

    /** As ApiServerRule.idleUntil, moving the clock on so that frames (and layout) run. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private Intent nextStarted() {
        return shadowOf(host).getNextStartedActivity();
    }
}
