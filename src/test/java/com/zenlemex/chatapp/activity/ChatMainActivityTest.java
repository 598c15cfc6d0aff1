/*
 * Exercises the launcher and ChatMainActivity against ApiServerRule's server, with user 10001
 * signed in. Before each test, prepare() resets app-wide state and the test registers on EventBus
 * to record TabChangedEvent and LoadMFConfigSuccessEvent in posted. After each test,
 * destroyScreens() tears down every screen that start() opened, and the bus drops this test and
 * its sticky events. The choreographer is paused, so waitFor advances the main looper's clock in
 * 20 ms steps rather than only running work that is already due. Started screens are read from the
 * activity's shadow first and then from the application's, since either may hold them.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.utils.BadgeUtils;
import com.gj.basemodule.utils.TimerManager;
import com.gj.rong.activity.RongConversationActivity;
import com.google.gson.JsonPrimitive;
import com.lormedex.calridex.blockinfo.TabChangedEvent;
import com.lormedex.calridex.fragments.MessageFragment;
import com.amap.api.location.AMapLocationClient;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import e.i.b.j.IMUnreadCountEvent;
import tv.zenlemex.core.util.KvStore;

/** The main screen as the app starts it: launcher, tabs, messages, badges, start-up data, session. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(TabChangedEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void on(LoadMFConfigSuccessEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        prepare();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        destroyScreens();
        EventBus.getDefault().unregister(this);
        // Sticky events posted by a test would otherwise stay on the app-wide bus for later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * ARouter keeps the first test's Application: give it this one; no teen notice; normal mode.
     * Frames come only as the clock moves on (the friends tab's avatars rotate without end).
     */
    static void prepare() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The field is private and static, so it is set by reflection on a null receiver.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, ApplicationProvider.getApplicationContext());
        KvStore.INSTANCE.put("hasShowTeenModeDialog", true);
        UserInfoConfig.getInstance().needPic = false;
        AppConfig.getInstance().checkMode = false;
        // These indexes are static, so each test resets them to -1 rather than inherit the
        // previous test's values.
        ChatMainActivity.dynamicTabIndex = ChatMainActivity.datingTabIndex = ChatMainActivity.friendsTabIndex = -1;
    }

    /**
     * Static so destroyScreens() can reach every screen that start() opened; it is cleared after
     * each test.
     */
    private static final List<ActivityController<ChatMainActivity>> screens = new ArrayList<>();

    /** Runs the main looper, its clock moving on, until the condition holds (at most 10 seconds). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moving the paused looper's clock 20 ms a round lets delayed tasks and frames fall
            // due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The seed's user signs in again, as the sign-in screen leaves it (a session, the logged flag). */
    private void signInAgain() {
        // Unlike ApiServerRule.signIn, this sets the id directly and loads no profile from the
        // server.
        KvStore.INSTANCE.put(tv.common.core.network.NetworkManager.TOKEN_KEY, api.server.signIn("10001"));
        UserInfoConfig.getInstance().id = "10001";
        AppPreferences.getInstance().setLogged(true);
    }

    static ChatMainActivity start() {
        // setup() runs create, start, resume and visible, so the screen returned is resumed.
        screens.add(Robolectric.buildActivity(ChatMainActivity.class).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The main screens of a test stop listening at its end (on the app-wide buses and timer). */
    static void destroyScreens() {
        for (ActivityController<ChatMainActivity> screen : screens) {
            // Each screen leaves both buses by hand and is then moved to ON_DESTROY through its
            // LifecycleRegistry, which notifies lifecycle observers.
            EventBus.getDefault().unregister(screen.get());
            tv.zenlemex.core.message.MessageManager.getInstance().unregister(screen.get());
            ((androidx.lifecycle.LifecycleRegistry) screen.get().getLifecycle()).handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY);
        }
        screens.clear();
        // The timer is app-wide, so it is released once, after all screens.
        TimerManager.getInstance().release();
    }

    static Intent startedIntent(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The application may record a start that the screen did not, so its queue is the
        // fallback.
        return intent != null ? intent : shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    static String started(Activity activity) {
        Intent intent = startedIntent(activity);
        // null when neither queue holds a started intent.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits until the screen of that class is started (others started meanwhile are passed over). */
    static Intent awaitStarted(Activity activity, Class<?> type) {
        Intent[] found = {null};
        waitFor(() -> {
            // Each round consumes one intent, and found keeps the match so the condition stays
            // true once it is seen.
            Intent intent = startedIntent(activity);
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> tabTexts(ChatMainActivity main) {
        List<String> texts = new ArrayList<>();
        android.view.ViewGroup tabs = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each tab child holds its label in tvTabName, in tab-bar order.
            texts.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tvTabName)).getText().toString());
        }
        return texts;
    }

    private static View tab(ChatMainActivity main, int index) {
        return ((android.view.ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index);
    }

    @Test
    public void launcherOpensTheSignInScreenFirstAndTheMainScreenOnceSignedIn() {
        api.signOut();
        ActivityController<ChatWelcomeActivity> welcome = Robolectric.buildActivity(ChatWelcomeActivity.class).setup();
        // With nobody signed in, the welcome screen starts the sign-in screen but stays open.
        assertEquals(LoginActivity.class.getName(), started(welcome.get()));
        assertFalse(welcome.get().isFinishing());
        signInAgain();
        // Pausing and resuming makes it check again, now signed in, so it starts the main screen
        // and finishes.
        welcome.pause().resume();
        assertEquals(ChatMainActivity.class.getName(), started(welcome.get()));
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    public void anAppStartedAgainWhileSignedInKnowsItsUser() {
        start();
        waitFor(() -> KvStore.INSTANCE.getString("my_info") != null);
        UserInfoConfig.getInstance().id = null; // a new process holds nothing in memory
        ((Application) ApplicationProvider.getApplicationContext()).onCreate();
        // Running onCreate again brings the id back from what the first start stored under
        // my_info.
        assertEquals("10001", UserInfoConfig.getInstance().id);
    }

    @Test
    public void tabsShowTheirFragmentsByTagAndPostTheChange() {
        ChatMainActivity main = start();
        // Five tabs in normal mode; tapping the one at index 3 adds a fragment tagged
        // MainFragment_3.
        assertEquals(List.of("广场", "消息", "交友", "约会", "我的"), tabTexts(main));
        tab(main, 3).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainFragment_3") != null);
        Fragment dating = main.getSupportFragmentManager().findFragmentByTag("MainFragment_3");
        assertTrue(dating instanceof HomeMakeFriendFragment);
        // The fragment tagged MainFragment_1_2, present before the tap, is hidden rather than
        // removed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainFragment_1_2").isHidden());
        // The config-loaded event may come after the tap: the last tab change is the one asserted.
        TabChangedEvent change = posted.stream().filter(TabChangedEvent.class::isInstance)
                .map(TabChangedEvent.class::cast).reduce((first, last) -> last).orElseThrow();
        assertEquals(3, change.index);
    }

    @Test
    public void checkModeHasFriendsMessagesAndMe() {
        AppConfig.getInstance().checkMode = true;
        // Check mode gives three tabs instead of five.
        assertEquals(List.of("聊天", "消息", "我的"), tabTexts(start()));
    }

    @Test
    public void theMessagesTabAsksForSignInWhenNobodyIsSignedIn() {
        ChatMainActivity main = start();
        // Sign-out comes after start, so the screen is built signed in but the tap finds nobody.
        api.signOut();
        tab(main, 1).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // Only the sign-in screen is started; no messages fragment is added.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MainFragment_1"));
    }

    @Test
    public void theMessagesTabListsTheConversationsAndOpensOne() {
        ChatMainActivity main = start();
        tab(main, 1).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MainFragment_1") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainFragment_1") instanceof MessageFragment);
        RecyclerView list = main.findViewById(R.id.rvConversations);
        // The adapter can still be null right after the fragment is added, so it is checked before
        // the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertEquals(RongConversationActivity.class.getName(), started(main));
    }

    @Test
    public void theMessageBadgeAddsTheNoticesAndStopsAt99AndTheLauncherBadgeCountsAll() {
        ChatMainActivity main = start();
        // The badge adds newMessageNum and the IM unread count: 3 + 4 = 7, shown on the tab and
        // sent in a badge broadcast.
        UserInfoConfig.getInstance().newMessageNum = 3;
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(4));
        TextView badge = tab(main, 1).findViewById(R.id.pop_number);
        assertEquals("7", badge.getText().toString());
        List<Intent> sent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            // Only the last badge broadcast is kept, since earlier ones may carry older totals.
            if (BadgeUtils.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals(7, last.getIntExtra("badge_count", -1));
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(98));
        // 3 + 98 = 101 is above 99, so the tab shows 99+.
        assertEquals("99+", badge.getText().toString());
        // UserInfoConfig is app-wide, so without this reset the 3 would carry into later tests.
        UserInfoConfig.getInstance().newMessageNum = 0;
    }

    @Test
    public void startUpLoadsMyInfoAndConfigStartsTheAutoCallTimerAndReportsTheLocation() throws Exception {
        // With needPic true on the server, loading the profile at start-up should open the avatar
        // upload screen awaited below.
        api.server.setUserField("10001", "needPic", new JsonPrimitive(true));
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ApplicationProvider.getApplicationContext().getSharedPreferences(AMapLocationClient.FIX_PREFS, 0).edit()
                .putString("latitude", "31.2").putString("longitude", "121.5").commit();
        ChatMainActivity main = start();
        waitFor(() -> posted.stream().anyMatch(e -> e instanceof LoadMFConfigSuccessEvent));
        assertTrue(TimerManager.getInstance().isRunning());
        awaitStarted(main, UploadAvatarActivity.class);
        waitFor(() -> api.server.user("10001").has("location"));
        assertEquals(121.5, api.server.user("10001").getAsJsonObject("location").get("longitude").getAsDouble(), 0.01);
        assertEquals(31.2, UserInfoConfig.getInstance().latitude, 0.01);
        // Running the timer's task directly counts as one tick, which the server records as one
        // autoCalls entry under main.
        TimerManager.getInstance().getConfig().task.run();
        waitFor(() -> api.server.heldObject("main").get("autoCalls").getAsInt() == 1);
        // Going to the background pauses the timer, and the front event resumes it.
        EventBus.getDefault().post(new com.gj.basemodule.model.OnAppBackgroundEvent());
        assertTrue(TimerManager.getInstance().isPaused());
        EventBus.getDefault().post(new com.gj.basemodule.model.OnAppFrontEventAtOnce());
        assertTrue(TimerManager.getInstance().isRunning());
    }

    @Test
    public void goingOfflineAsksToSignInAgainAndABlockOpensTheSignInScreen() {
        ChatMainActivity main = start();
        // This broadcast makes the screen drop the logged flag and show a dialog that cannot be
        // cancelled.
        main.sendBroadcast(new Intent("action_user_offline"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offline = ShadowDialog.getLatestDialog();
        assertFalse(AppPreferences.getInstance().logged);
        assertFalse(shadowOf(offline).isCancelable());

        signInAgain();
        // The socket is started by hand so that the block push can reach this screen.
        com.gj.basemodule.websocket.service.WebSocketServiceManager.getInstance().start(main);
        com.google.gson.JsonObject user = new com.google.gson.JsonObject();
        user.addProperty("uid", "10001");
        // The push is retried until the socket for 10001 is up.
        waitFor(() -> api.server.push("10001", "onUserBlock", (Object) user));
        waitFor(() -> main.isFinishing());
        Intent login = awaitStarted(main, LoginActivity.class);
        // The sign-in screen is started with a serializable extra under data.
        assertNotNull(login.getSerializableExtra("data"));
    }

    @Test
    public void backGoesHomeAndKeepsTheScreen() {
        ChatMainActivity main = start();
        // Back on the main screen starts the home intent instead of finishing the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
