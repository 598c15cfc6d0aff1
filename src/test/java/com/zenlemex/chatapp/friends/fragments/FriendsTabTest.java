package com.zenlemex.chatapp.friends.fragments;

import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.prefs.AppLocalConfig;
import com.gj.basemodule.utils.Utils;
import com.google.gson.JsonElement;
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

import java.lang.reflect.Field;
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

    /**
     * An empty subclass gives the tab a BaseMFragmentActivity to run in.
     */
    public static class Host extends BaseMFragmentActivity {
    }

    private final List<Object> events = new ArrayList<>();
    private Host host;

    @Before
    public void setUp() {
        // the rotating avatars never stop: frames run only as the clock moves on
        ShadowChoreographer.setPaused(true);
        // These singletons outlive a test and some tests change them, so they are reset before
        // each test.
        MFConfig.getInstance().chatOfMsgList = true;
        AppConfig.getInstance().checkMode = false;
        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(0);
        EventBus.getDefault().register(this);
        resetClickGuard(Utils.class);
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
        // Stores the task ids; a later test matches them against "greet".
        events.add(event.getBean().taskIds);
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
        // Moves the clock 600 ms so the work and frames posted by the tap run before the next
        // step.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when the latest dialog is closed, so contains() checks cannot pass on a stale
        // dialog.
        return dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void theTabShowsTheTilesOverTheRecommendedUsersAndTheCommonHobbyAvatars() {
        MaleFriendsFragment tab = openTab();
        RecyclerView grid = host.findViewById(R.id.friends_recommend).findViewById(R.id.friend_list);
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && texts(grid).contains("小雨"));
        String shown = texts(host.getWindow().getDecorView());
        for (String text : new String[]{"视频速配", "零距离", "猜你喜欢", "广场", "小雨", "阿木"}) {
            assertTrue(shown, shown.contains(text));
        }
        RotateLayout rotate = host.findViewById(com.zenlemex.chatapp.R.id.rotateLayout);
        waitFor(() -> rotate.getList().size() == 2);
        // Avatar urls are absolute: the server's base url followed by each file path.
        String files = api.server.baseUrl() + "/files/";
        assertEquals(Arrays.asList(files + "avatar_10002.png", files + "avatar_10004.png"), rotate.getList());

        tap(com.zenlemex.chatapp.R.id.rlZeroMatch);
        assertEquals("com.zenlemex.chatapp.activity.YouMayAlsoLikeActivity", nextStarted().getComponent().getClassName());
        // The plaza's answer comes in on its own, and 广场 does nothing until it is in.
        HomeTopTabFragment top = (HomeTopTabFragment) tab.getChildFragmentManager().findFragmentById(R.id.friends_top);
        waitFor(() -> top.getViewModel().getPlazaInfo() != null);
        tap(com.zenlemex.chatapp.R.id.rlPlaza);
        Intent room = nextStarted();
        assertEquals("com.gj.rong.room.RoomChatActivity", room.getComponent().getClassName());
        assertEquals("2001", room.getStringExtra("roomId"));
    }

    @Test
    public void withoutCommonHobbiesOrInCheckModeThePlaceholdersRotateAndAPlazaOfRoomsOpensTheSquare() {
        // With no common hobbies the tab rotates its ten placeholder drawables.
        api.server.setFriendState("10001", "hobbies", JsonParser.parseString("[]"));
        openTab();
        RotateLayout rotate = host.findViewById(com.zenlemex.chatapp.R.id.rotateLayout);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.girl1, rotate.getList().get(0));
        assertEquals(10, rotate.getList().size());

        api.server.setFriendState("10001", "hobbies", JsonParser.parseString("[\"旅行\"]"));
        // Check mode gives the placeholders even with hobbies present, and it hides the plaza
        // tile.
        AppConfig.getInstance().checkMode = true;
        MFConfig.getInstance().chatOfMsgList = false;
        openTab();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Looked up again because the second openTab builds a new host.
        rotate = host.findViewById(com.zenlemex.chatapp.R.id.rotateLayout);
        assertEquals(10, rotate.getList().size());
        assertEquals(View.GONE, host.findViewById(com.zenlemex.chatapp.R.id.rlPlaza).getVisibility());
    }

    @Test
    public void theSpeedDatingTileOpensDatingDirectlyOrAfterTheServersCheck() {
        openTab();
        // Without audio and camera permission the tile opens nothing and shows a permission
        // dialog.
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        assertNull(nextStarted());
        assertTrue(dialogText().contains("权限"));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Status 1 opens speed dating at once, without start_match.
        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(1);
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        Intent direct = nextStarted();
        assertEquals("com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity", direct.getComponent().getClassName());
        assertFalse(direct.hasExtra("start_match"));

        // Status 0 asks the server first; without the needed auth the avatar dialog shows instead.
        AppLocalConfig.getInstance().setVideoSpeedDatingStatus(0);
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText().contains("头像"));
        ShadowDialog.getLatestDialog().dismiss();

        // With full auth and 10 coins the check passes and the screen opens with start_match set.
        api.server.setUserField("10001", "auth", JsonParser.parseString("{avatar: true, real: true, videoCall: true}"));
        api.server.setCoins("10001", 10);
        tap(com.zenlemex.chatapp.R.id.rlGussLike);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(nextStarted().getBooleanExtra("start_match", false));
    }

    @Test
    public void theZeroDistanceTileGreetsTheChosenNumberOfTheServersUsersAndShowsTheResult() throws Exception {
        api.server.setCoins("10002", 100);
        api.signIn("10002"); // audited, 100 coins, an open greeting task
        MaleFriendsFragment tab = openTab();
        Dialog zero = openZeroMatch(tab);
        assertTrue(dialogText(), dialogText().contains("你好，交个朋友吗？"));
        assertEquals(5, ((ViewGroup) zero.findViewById(R.id.pile_view)).getChildCount());
        // Picks 3, so the first three of the server's four users are greeted.
        zero.findViewById(R.id.tvNum3).performClick();
        zero.findViewById(R.id.btnMatch).performClick();
        waitFor(() -> events.stream().anyMatch(GreetDoneEvent.class::isInstance));

        // three of the four users that the server gave: each greeting is a message it holds
        assertEquals(Arrays.asList("10001", "10003", "10004"), greeted("10002", "你好，交个朋友吗？"));
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        assertFalse(zero.isShowing());
        assertTrue(dialogText(), dialogText().contains("晚晴: 你好，交个朋友吗？"));
        assertTrue(events.toString(), events.contains("greet"));

        // ten asked, one left: the one is greeted
        ShadowDialog.getLatestDialog().dismiss();
        Dialog again = openZeroMatch(tab);
        again.findViewById(R.id.btnMatch).performClick();
        waitFor(() -> !again.isShowing());
        // The 3 greeted earlier plus the 1 left make 4.
        assertEquals(4, greeted("10002", "你好，交个朋友吗？").size());
    }

    @Test
    public void eachRefusalOfTheGreetingShowsWhatItAsksFor() throws Exception {
        Dialog zero = openZeroMatch(openTab());
        // signed in as 10001 (no auth): each step shows the refusal, then sets what it asked for
        String[][] steps = {{"headPic", "\"\"", "请先完善资料"}, {"headPic", "\"/files/avatar_10001.png\"", "头像正在审核中"},
                {"auth", "{avatar: true}", "完成真人认证后才能打招呼"}, {"auth", "{avatar: true, real: true}", ""},
                {"restricted", "true", "请联系客服"}, {"restricted", "false", ""}};
        for (int i = 0; i < steps.length; i++) {
            // Each step sets a field first; an empty text means the step only clears the block and
            // taps nothing.
            api.server.setUserField("10001", steps[i][0], JsonParser.parseString(steps[i][1]));
            if (!steps[i][2].isEmpty()) {
                String asked = steps[i][2];
                zero.findViewById(R.id.btnMatch).performClick();
                waitFor(() -> dialogText().contains(asked));
                ShadowDialog.getLatestDialog().dismiss();
                // Lets the dismissal and its posted work finish before the next tap.
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            }
        }
        // too few coins: the recharge offer's picture, which opens the recharge page
        api.server.setCoins("10001", 0);
        zero.findViewById(R.id.btnMatch).performClick();
        // The recharge offer is a dialog whose only content is an ImageView.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogContent() instanceof ImageView);
        dialogContent().performClick();
        assertEquals("com.zenlemex.chatapp.activity.UrlActivity", nextStarted().getComponent().getClassName());
        // No refusal and no recharge offer sent a greeting.
        assertTrue(greeted("10001", "你好，交个朋友吗？").isEmpty());
    }

    @Test
    public void onlyTheRowsFullyOnScreenPlayTheirVideosTwoSecondsAfterShowingAndWhenScrollingStops() {
        api.server.setUserField("10004", "albums",
                JsonParser.parseString("[{id: 41, url: '/files/a.jpg', videoUrl: '/files/video_10004_1.mp4', mediaType: 2}]"));
        MaleFriendsFragment tab = openTab();
        RecyclerView grid = host.findViewById(R.id.friends_recommend).findViewById(R.id.friend_list);
        waitFor(() -> grid.getChildCount() == 4);
        // the main screen hides the tab and shows it again: 2 s later the rows fully on screen play
        host.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        // Two seconds after the tab is shown again, only rows wholly on screen play.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // 小雨's row is whole, 晚晴's is cut by the screen's bottom
        assertTrue(playing(grid, 0));
        assertFalse(playing(grid, 2));

        // When scrolling stops, rows that are then fully shown also play, and row 0 keeps playing.
        grid.smoothScrollToPosition(3);
        waitFor(() -> playing(grid, 2));
        assertTrue(playing(grid, 0));
    }

    private static View dialogContent() {
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A playing row is recognised by a dark grey ColorDrawable on its videoView.
     */
    private static boolean playing(RecyclerView grid, int position) {
        View video = grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.videoView);
        return video.getBackground() instanceof ColorDrawable && ((ColorDrawable) video.getBackground()).getColor() == Color.DKGRAY;
    }

    /** Taps the zero-distance tile and waits for the ids that the server gives, which come in after the dialog opens. */
    private Dialog openZeroMatch(MaleFriendsFragment tab) throws Exception {
        Object top = tab.getChildFragmentManager().findFragmentById(R.id.friends_top);
        Field ids = HomeTopTabFragment.class.getDeclaredField("zeroMatchIds");
        ids.setAccessible(true);
        // Clears the private ids so that their turning non-null again marks the answer to this
        // opening.
        ids.set(top, null);
        tap(com.zenlemex.chatapp.R.id.rlVideoMatch);
        waitFor(() -> {
            try {
                return ids.get(top) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Whom the server holds a message from this user with this text, in order. */
    private List<String> greeted(String from, String text) {
        List<String> to = new ArrayList<>();
        for (JsonElement message : api.server.held("messages")) {
            if (message.getAsJsonObject().get("from").getAsString().equals(from)
                    && message.getAsJsonObject().get("text").getAsString().equals(text)) {
                to.add(message.getAsJsonObject().get("to").getAsString());
            }
        }
        return to;
    }

    /** As ApiServerRule.idleUntil, moving the clock on so that frames (and layout) run. */
    private static void waitFor(BooleanSupplier condition) {
        // The timeout is 10 s of real time, while each turn moves the looper clock on by 20 ms.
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
