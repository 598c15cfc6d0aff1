/*
 * Drives whole call flows on Robolectric against the stub API server: api.server sets balances,
 * acts as 10002 and pushes socket messages, while the tests tap through the real call screens.
 * Robolectric only records each activity start, so nextScreen turns the latest start intent into a
 * live ChatCallActivity and keeps it for tearDown. ChatCallManger is a process-wide singleton, so
 * setUp starts its services and waits for the socket, and tearDown resets and releases it so no
 * call state reaches the next test.
 */
package com.calridex.audiochat.onevone;

import static com.tianliao2025.stub.ApiServerRule.await;
import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.calridex.audiochat.onevone.viewmodel.TrtcCallingImpl;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.google.gson.JsonObject;
import com.lormedex.calridex.blockinfo.CallRecordEvent;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.fragments.VideoAndImageDisplayFragment;
import com.zenlemex.login.http.LoginRepository;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AccountUtils;

/** The call flows, signed in as 10001 (a man) with the socket and the call service up; 10002 is a woman (30 a minute). */
@RunWith(RobolectricTestRunner.class)
public class CallFlowsTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final Application app = ApplicationProvider.getApplicationContext();
    private final ChatCallManger manager = ChatCallManger.getInstance();
    /**
     * Last call record posted on the EventBus; only the hang-up test reads it, after this user
     * ends the call.
     */
    private CallRecordEvent record;
    /**
     * Every screen built by a test or by nextScreen, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<CallService> service;

    public static class Host extends BaseMFragmentActivity {
    }

    @Subscribe
    public void onRecord(CallRecordEvent event) {
        record = event;
    }

    @Before
    public void setUp() throws Exception {
        // Clears the click-guard state kept for AccountUtils through the helper shared with
        // ChatMainFlowsTest, so an earlier test's clicks do not carry over.
        resetClickGuard(AccountUtils.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        manager.startServicesIfLoggedIn();
        // Robolectric only records startService, so the intent the manager just sent is taken and
        // the service is created by hand; the controller is kept for destroy in tearDown.
        service = Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        // Waits until a push to 10001 goes through, so this client's socket is ready before any
        // test pushes a call to it.
        idleUntil(() -> api.server.push("10001", "ping", new JsonObject()));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters before the screens close, so events posted while they are torn down do not
        // overwrite record.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        service.destroy();
        // The manager outlives the test, so its call state is reset and it is released only after
        // every screen and the service are gone.
        manager.resetCallState();
        manager.release();
    }

    /**
     * Waits for the next recorded activity start and runs that intent through setup as a
     * ChatCallActivity; the intent's component is not checked, so callers must know the next start
     * is a call screen.
     */
    private ChatCallActivity nextScreen() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<ChatCallActivity> screen = Robolectric.buildActivity(ChatCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Scans every view added to the window manager and returns the last VoiceFloatingView found,
     * or null when the small window was never shown.
     */
    private VoiceFloatingView floatingWindow() {
        VoiceFloatingView floating = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            floating = view instanceof VoiceFloatingView ? (VoiceFloatingView) view : floating;
        }
        return floating;
    }

    private static void tap(View view) {
        // Moves the clock a second before each click, so taps in quick succession are not dropped
        // as repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** 10002 calls (type 1 voice, 2 video); this user, with a minute's coins, accepts: the running call. */
    private ChatCallActivity acceptedCall(int type) throws Exception {
        // 30 coins is exactly one minute at 10002's price of 30, enough to accept.
        api.server.setCoins("10001", 30);
        // Refreshes this client's own info from the server, so the new balance is what the call
        // screens see.
        await(LoginRepository.getInstance().getMyInfo());
        api.server.asUser("10002", "/mf/call/request?uid=10001&type=" + type);
        // The voice screen's accept control is btn_accept and the video screen's is llAccept.
        tap(nextScreen().findViewById(type == 1 ? R.id.btn_accept : R.id.llAccept));
        // Accepting starts a second ChatCallActivity for the running call, which becomes the
        // returned screen.
        ChatCallActivity running = nextScreen();
        idleUntil(manager::isRoomEntered);
        return running;
    }

    @Test
    public void theVideoPageCallsOthersNotItsOwnUser() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        screens.add(controller);
        Host host = controller.get();
        VideoAndImageDisplayFragment page = new VideoAndImageDisplayFragment();
        Bundle args = new Bundle();
        // The page's uid is first this user's own id, so the call is refused with a toast.
        args.putString("uid", "10001");
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View call = page.requireView().findViewById(R.id.tvVideoCall);
        tap(call);
        assertEquals(app.getString(R.string.can_not_call_self), ShadowToast.getTextOfLatestToast());

        // No coins were set in this test, and calling 10002 ends in the low-balance dialog instead
        // of a call.
        page.getCurrentVideo().setUid("10002");
        tap(call);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.recharge_balance_low),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());

        page.getCurrentVideo().setUid("10003");
        tap(call);
        // For 10003 the call goes ahead: a ChatCallActivity start as FROM_REQUEST carrying that
        // uid.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent calling = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.FROM_REQUEST, calling.getIntExtra("KEY_IS_FROM", 0));
        assertEquals("10003", calling.getStringExtra("KEY_UID"));
    }

    @Test
    public void anIncomingVoiceCallIsRefusedOrAcceptedWithEnoughCoins() throws Exception {
        // With zero coins, accept opens the recharge page (UrlActivity) instead of joining, and
        // refuse then closes the incoming screen.
        api.server.setCoins("10001", 0);
        await(LoginRepository.getInstance().getMyInfo());
        api.server.asUser("10002", "/mf/call/request?uid=10001&type=1");
        ChatCallActivity incoming = nextScreen();
        assertEquals("小雨", ((TextView) incoming.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(app.getString(R.string.accept_call_with_price, 30), ((TextView) incoming.findViewById(R.id.btn_accept)).getText().toString());
        tap(incoming.findViewById(R.id.btn_accept));
        assertEquals(UrlActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(incoming.findViewById(R.id.btn_refuse));
        idleUntil(incoming::isFinishing);

        // A second call, this time with a minute's coins: the duration text fills in once the call
        // is connected.
        ChatCallActivity running = acceptedCall(1);
        TextView duration = running.findViewById(R.id.tvCallDuration);
        idleUntil(() -> duration.getText().length() > 0);
        assertEquals(app.getString(R.string.call_connected), ((TextView) running.findViewById(R.id.tvCallStatus)).getText().toString());
        // The small-window control moves the call into VoiceFloatingView, whose timer must reach a
        // two-digit pair such as 00:03.
        tap(running.findViewById(R.id.tvCallSmallWindow));
        TextView time = floatingWindow().findViewById(R.id.tv_call_time);
        idleUntil(() -> time.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void anIncomingVideoCallShowsItsPriceAndItsAutoModeCallsBack() throws Exception {
        api.server.setCoins("10001", 30);
        await(LoginRepository.getInstance().getMyInfo());
        // Sends requestCall straight over the socket rather than through the API, with rtcType 2
        // for video and source auto.
        JsonObject auto = new JsonObject();
        auto.addProperty("uid", "10002");
        auto.addProperty("nickname", "小雨");
        auto.addProperty("price", 30);
        auto.addProperty("rtcType", 2);
        auto.addProperty("source", "auto");
        api.server.push("10001", "requestCall", auto);
        ChatCallActivity incoming = nextScreen();
        assertEquals(app.getString(R.string.call_price_format, 30), ((TextView) incoming.findViewById(R.id.tvPrice)).getText().toString());
        tap(incoming.findViewById(R.id.llAccept));
        // Accepting here keeps the same screen and swaps VideoCallRunningFragment into
        // fl_call_container, unlike acceptedCall, which waits for a new screen.
        idleUntil(() -> incoming.getSupportFragmentManager().findFragmentById(R.id.fl_call_container) instanceof VideoCallRunningFragment);
    }

    @Test
    public void theRunningCallsControlsAndSmallWindow() throws Exception {
        ChatCallActivity running = acceptedCall(2);
        // Each control flips one piece of state: mic mutes local audio in the TRTC cloud, speaker
        // turns audio off, camera turns the camera off and switch moves to the back camera.
        tap(running.findViewById(R.id.tvCallMic));
        assertTrue(TrtcCallingImpl.instance.getTrtcCloud().isLocalAudioMuted());
        tap(running.findViewById(R.id.tvCallSpeaker));
        assertFalse(manager.isAudioEnabled());
        tap(running.findViewById(R.id.tvCallCamera));
        assertFalse(manager.isCameraEnabled());
        tap(running.findViewById(R.id.tvCallSwitchCamera));
        assertFalse(manager.isFrontCamera());

        tap(running.findViewById(R.id.tvCallSmallWindow));
        VoiceFloatingView floating = floatingWindow();
        // In the small window the video is a TXCloudVideoView placed as the first child of
        // fl_tx_cloud_video.
        assertTrue(((ViewGroup) floating.findViewById(R.id.fl_tx_cloud_video)).getChildAt(0) instanceof TXCloudVideoView);
        // A down then an up at the same point, with no move between, counts as a tap on the
        // floating view and reopens the call screen.
        assertTrue(floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(ChatCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOtherSideHangsUpThenThisUserHangsUp() throws Exception {
        ChatCallActivity running = acceptedCall(1);
        // 10002 stops the call through the API; the running screen closes with the remote hang-up
        // fee toast.
        api.server.asUser("10002", "/mf/call/stop");
        idleUntil(running::isFinishing);
        assertEquals(app.getString(R.string.rtc_remote_hang_up_fee), ShadowToast.getTextOfLatestToast());

        running = acceptedCall(1);
        // A real 1.1 s sleep, so the recorded duration is at least one second and matches
        // 00:0[1-9] rather than 00:00.
        Thread.sleep(1100);
        tap(running.findViewById(R.id.tvCallHangUp));
        idleUntil(running::isFinishing);
        assertTrue(record.text.matches(app.getString(R.string.rtc_total_call_time) + "00:0[1-9]"));
        // The hang-up toast is rtc_call_cut, a full-width comma, then the same text as the record.
        assertEquals(app.getString(R.string.rtc_call_cut) + "，" + record.text, ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isRoomEntered());
    }

    @Test
    public void aBalanceShortOfTheNextMinuteIsPrompted() throws Exception {
        // acceptedCall leaves exactly 30 coins, one minute at 30 a minute, so while the video call
        // runs a dialog warns that the balance will not cover the next minute.
        acceptedCall(2);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        String prompt = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(prompt, prompt.startsWith("余额不足一分钟"));
    }
}
