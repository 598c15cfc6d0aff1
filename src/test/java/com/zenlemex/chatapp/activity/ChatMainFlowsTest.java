/*
 * Drives the main chat screen under Robolectric against the stub API server from ApiServerRule,
 * covering its start-up dialog queue, rewards, message clicks, bus events, publishing and app
 * updates. Each test starts the screen with the ChatMainActivityTest helpers. It then posts
 * EventBus, RxBus or MessageClickBus events, or changes the server's held JSON, and uses waitFor
 * to wait for a dialog, a started activity or a server-side change. nextDialog and dialogWith read
 * the newest ShadowDialog, collect its texts and dismiss it, so a queue of dialogs can be walked
 * one entry at a time; queueOrder builds on them. tearDown clears the quiz and day-sign flags and
 * destroys the screens.
 */
package com.zenlemex.chatapp.activity;

import static com.zenlemex.chatapp.activity.ChatMainActivityTest.awaitStarted;
import static com.zenlemex.chatapp.activity.ChatMainActivityTest.start;
import static com.zenlemex.chatapp.activity.ChatMainActivityTest.started;
import static com.zenlemex.chatapp.activity.ChatMainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.ShowAutoSayHiDialogEvent;
import com.gj.basemodule.common.ShowMakeMoneyDialogEvent;
import com.gj.basemodule.common.ShowPreventFrauDialogEvent;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.MessageClickBus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lormedex.calridex.EditAlbumEvent;
import com.lormedex.calridex.blockinfo.CallCancelEvent;
import com.lormedex.calridex.blockinfo.OneKeyFindEvent;
import com.lormedex.calridex.blockinfo.ShowLastRewardEvent;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.data.DynamicSource;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherInfoActivity;
import com.zenlemex.chatapp.markers.InstallApkEvent;
import com.zenlemex.chatapp.markers.OpenWebUrlEvent;
import com.zenlemex.chatapp.markers.PublishImageDynamicEvent;
import com.zenlemex.chatapp.markers.PublishVideoDynamicEvent;
import com.zenlemex.chatapp.markers.RepublishDynamicEvent;
import com.zenlemex.chatapp.mine.edituser.ui.EditAlbumActivity;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sensetime.senseme.com.effects.utils.SenseModelUtils;
import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.KvStore;

/** The main screen's flows: the start-up dialog queue, rewards, clicks, events, publishing, updates. */
@RunWith(RobolectricTestRunner.class)
public class ChatMainFlowsTest {

    /**
     * Stub server that every test talks to; tests read its state with held and heldObject and
     * change it with setHeldField and setUserField before the screen starts.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() throws Exception {
        ChatMainActivityTest.prepare();
        AppPreferences.getInstance().setDateGuideShown(true);
    }

    @After
    public void tearDown() {
        // These static config flags live beyond a single test, so the chained assignment sets both
        // back to false before the next test runs.
        MFConfig.getInstance().showQuiz = UserInfoConfig.getInstance().daySign = false;
        ChatMainActivityTest.destroyScreens();
    }

    /** Forgets the last click of a fast-click guard: it is static, while the clock starts again with each test. */
    public static void resetClickGuard(Class<?> owner) {
        try {
            // getDeclaredField searches only the given class, so owner must itself declare the
            // field; a missing field ends the test as an AssertionError.
            Field lastClick = owner.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // The null receiver works only because the field is static; 0 makes the next click
            // look long after the last one, even though each test's clock starts over.
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts under a view (a web page's address), each followed by "|". */
    public static String texts(View view) {
        // A WebView contributes only its URL and none of its children.
        if (view instanceof WebView) {
            return ((WebView) view).getUrl() + "|";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test in the loop condition means a view that is neither a text view nor a
        // group adds nothing; children are read depth-first in child order, so a layout holding
        // TextViews "a" and "b" gives "a|b|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Waits for a dialog other than the last one, returns its texts and closes it. */
    private static String nextDialog(Dialog[] last) {
        // Needs a different instance that is showing, so a dialog already read is not returned
        // again while it is still the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != last[0]
                && ShadowDialog.getLatestDialog().isShowing());
        // last is a one-element array so the caller's holder is updated and the next call can skip
        // this dialog.
        last[0] = ShadowDialog.getLatestDialog();
        String shown = texts(last[0].getWindow().getDecorView());
        // Dismissing the dialog lets the next queued dialog show.
        last[0].dismiss();
        return shown;
    }

    /** Closes the dialogs that show until one holds the text. */
    private static void dialogWith(Dialog[] last, String text) {
        String shown;
        // Every non-matching dialog met on the way is dismissed too, and the matching one is
        // dismissed by nextDialog as well.
        do {
            shown = nextDialog(last);
        } while (!shown.contains(text));
    }

    private static void waitMillis(long millis) {
        // Counts wall-clock time, not the Robolectric clock, by letting waitFor poll until the
        // deadline has passed.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private List<String> queueOrder(int dialogs) {
        // Clears the teen-mode flag so that dialog joins the queue again.
        KvStore.INSTANCE.put("hasShowTeenModeDialog", false);
        // A zero date for user 10001 marks the one-key-find dialog as not shown yet.
        KvStore.INSTANCE.put("one_key_find_show_date_key10001", 0L);
        start();
        Dialog[] last = {null};
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the reward is asked for after my info, and queued 2 s later; the heart 3 s after the start
        waitFor(() -> api.server.heldObject("main").getAsJsonArray("rewards").size() == 1);
        waitMillis(3000);
        // These three events are posted only after the timed entries are due, and the order test
        // expects their dialogs in posting order.
        EventBus.getDefault().post(new ShowMakeMoneyDialogEvent());
        EventBus.getDefault().post(new ShowAutoSayHiDialogEvent());
        EventBus.getDefault().post(new OneKeyFindEvent());
        List<String> order = new ArrayList<>();
        for (int i = 0; i < dialogs; i++) {
            Dialog before = last[0];
            order.add(nextDialog(last));
            // One at a time: the dialog read just before must already be closed by the time the
            // next one is taken.
            assertTrue(before == null || !before.isShowing());
        }
        return order;
    }

    @Test
    public void theStartUpDialogsShowOneAtATimeInTheirOrder() {
        // Turning on day-sign for user 10001 and the quiz in the config adds their dialogs, which
        // brings the queue to the 8 entries read below.
        api.server.setUserField("10001", "daySign", new JsonPrimitive(true));
        api.server.setHeldField("config.showQuiz", new JsonPrimitive(true));
        List<String> order = queueOrder(8);
        // The teen-mode dialog comes first; the rest are only checked as present, apart from the
        // relative order of the three event dialogs.
        assertTrue(order.get(0), order.get(0).contains("青少年模式"));
        String all = String.join("", order);
        for (String text : List.of("金币 ×20", "心动推荐", WebConstants.GET_MAKE_FRIEND_URL, "来答几道题")) {
            assertTrue(all, all.contains(text));
        }
        assertTrue(all, all.indexOf("我要赚钱") < all.indexOf("自动打招呼") && all.indexOf("自动打招呼") < all.indexOf("一键找对象"));
    }

    @Test
    public void checkModeSkipsTheRewardHeartMakeMoneyAndSayHiDialogs() {
        AppConfig.getInstance().checkMode = true;
        // With checkMode on, only the teen-mode and one-key-find dialogs are expected, so just two
        // are read.
        List<String> order = queueOrder(2);
        assertTrue(order.get(0).contains("青少年模式"));
        assertTrue(order.get(1), order.get(1).contains("一键找对象"));
    }

    @Test
    public void theAntiFraudNoticeOffTheMessagesTabLetsTheQueueGoOn() {
        start();
        // The anti-fraud event comes first; dialogWith walks past whatever shows until the
        // make-money dialog appears, which proves the queue was not held up.
        EventBus.getDefault().post(new ShowPreventFrauDialogEvent());
        EventBus.getDefault().post(new ShowMakeMoneyDialogEvent());
        dialogWith(new Dialog[]{null}, "我要赚钱");
    }

    @Test
    public void aTaskRewardPushShowsFirstAndCanBeShownAgain() {
        start();
        Dialog[] last = {null};
        // The "金币 ×20" reward comes from start-up; it must be passed before the pushed reward can
        // show.
        dialogWith(last, "金币 ×20");
        JsonObject reward = new JsonObject();
        reward.addProperty("taskId", 7);
        // waitFor retries the push until push returns true.
        waitFor(() -> api.server.push("10001", "onNewTaskReward", (Object) reward));
        dialogWith(last, "金币 ×50");
        // Re-sending ShowLastRewardEvent on RxBus brings back the latest reward, "金币 ×50", not the
        // first one.
        RxBus.getInstance().send(new ShowLastRewardEvent());
        dialogWith(last, "金币 ×50");
    }

    private static void click(String action, String a, String b, String f) throws Exception {
        // Clears the AccountUtils fast-click guard so that clicks sent quickly one after another
        // are not dropped.
        resetClickGuard(AccountUtils.class);
        ClickMessage message = new ClickMessage();
        message.d = action;
        message.a = a;
        message.b = b;
        message.f = f;
        MessageClickBus.getInstance().send(message);
    }

    @Test
    public void messageClicksOpenTheirScreensAndAnUnknownActionAsksForAnUpdate() throws Exception {
        // Signs in as 10003 so that the family invite below can be checked against that member.
        api.signIn("10003");
        ChatMainActivity main = start();
        click("user", null, "10002", null);
        awaitStarted(main, OtherInfoActivity.class);
        click("familyInvite", "70001", "10003", "20001");
        awaitStarted(main, FamilyDetailActivity.class);
        boolean joined = false;
        // The join is checked on the server: user 10003 must appear in the members of the first
        // held family.
        for (JsonElement member : api.server.held("families").get(0).getAsJsonObject().getAsJsonArray("members")) {
            joined |= member.getAsJsonObject().get("uid").getAsString().equals("10003");
        }
        assertTrue(joined);
        click("newThing", null, null, null);
        // An action the screen does not handle ends in the update toast instead of opening a
        // screen.
        assertEquals("请更新到最新版本后操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsOpenTheAlbumEditorTheConversationAndNoWebPageInCheckMode() {
        ChatMainActivity main = start();
        EventBus.getDefault().post(new EditAlbumEvent());
        Intent album = awaitStarted(main, EditAlbumActivity.class);
        assertFalse(album.getExtras().getParcelableArrayList("gallery").isEmpty());

        EventBus.getDefault().post(new CallCancelEvent("2026-12-13 08:00:00", 2, "10002", false));
        Intent conversation = awaitStarted(main, RongConversationActivity.class);
        // The note keeps the cancel time to the minute and drops the seconds.
        assertEquals("于2026-12-13 08:00取消了视频通话", conversation.getStringExtra(RongConversationActivity.EXTRA_NOTE));

        AppConfig.getInstance().checkMode = true;
        // Under checkMode the web-page event must start no activity.
        EventBus.getDefault().post(new OpenWebUrlEvent("https://example.invalid/page"));
        assertNull(started(main));
    }

    @Test
    public void picturesAndAVideoArePublishedAndAFailedPublishIsPublishedAgain() throws Exception {
        start();
        // The file is not created yet, so the first publish below fails and the server's dynamics
        // count stays unchanged.
        File picture = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "pic.jpg");
        AlbumBean image = new AlbumBean();
        image.setPath(picture.getAbsolutePath());
        int before = api.server.held("dynamics").size();
        EventBus.getDefault().post(new PublishImageDynamicEvent("晚霞", List.of(image)));
        waitFor(() -> !DynamicSource.getInstance().isPublishing());
        assertEquals(before, api.server.held("dynamics").size());
        // Writing three bytes makes the file exist, so the republish of the failed item can upload
        // it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        EventBus.getDefault().post(new RepublishDynamicEvent());
        // The count rises by exactly one, and the new entry at index before holds the original
        // text and its single picture.
        waitFor(() -> api.server.held("dynamics").size() == before + 1);
        JsonObject published = api.server.held("dynamics").get(before).getAsJsonObject();
        assertEquals("晚霞", published.get("content").getAsString());
        assertEquals(1, published.getAsJsonArray("pics").size());

        EventBus.getDefault().post(new PublishVideoDynamicEvent("爬山", picture.getAbsolutePath(), picture.getAbsolutePath()));
        waitFor(() -> api.server.held("dynamics").size() == before + 2);
        assertTrue(api.server.held("dynamics").get(before + 1).getAsJsonObject().has("videoInfo"));
        // Waits for publishing to finish so no upload is still running when the screen is
        // destroyed.
        waitFor(() -> !DynamicSource.getInstance().isPublishing());
    }

    private static ChatMainActivity startWithANewerVersion() {
        // A versionCode of 0 makes the server's version count as newer.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                .getInternalMutablePackageInfo(ApplicationProvider.getApplicationContext().getPackageName()).versionCode = 0;
        // Allows package installs so the install event can start its intent.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).setCanRequestPackageInstalls(true);
        return start();
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreenItsPackIsInstalledAndTheBeautyModelIsLoaded() {
        // Cleared first so the wait below proves the model was loaded during this start.
        SenseModelUtils.isModelReady = false;
        ChatMainActivity main = startWithANewerVersion();
        waitFor(() -> SenseModelUtils.isModelReady);
        Intent update = awaitStarted(main, AppUpdateActivity.class);
        assertEquals("1.1.0", update.getStringExtra("responseLastVersion"));
        assertEquals(2, update.getIntExtra("responseFP", 0));
        EventBus.getDefault().post(new InstallApkEvent("/sdcard/update.apk"));
        // The started intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", ChatMainActivityTest.startedIntent(main).getType());
    }

    @Test
    public void aPackOfFixPackOneIsNotInstalled() {
        // With fixPack "1" the update screen still opens, but the install event must start
        // nothing.
        api.server.setHeldField("main.appVersion.fixPack", new JsonPrimitive("1"));
        ChatMainActivity main = startWithANewerVersion();
        awaitStarted(main, AppUpdateActivity.class);
        EventBus.getDefault().post(new InstallApkEvent("/sdcard/update.apk"));
        assertNull(started(main));
    }

    @Test
    public void anUpdateThatIsNotNewerOpensNothing() throws Exception {
        // Without lowering the version, nothing may be started within a second of the start.
        ChatMainActivity main = start();
        waitMillis(1000);
        assertNull(started(main));
    }
}
