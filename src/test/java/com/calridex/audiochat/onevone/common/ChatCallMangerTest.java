/*
 * Tests ChatCallManger on its own by posting socket messages straight into MessageManager, with no
 * call screen driving it. setUp sets this user to 10001, registers the manager's message handlers
 * and subscribes to the EventBus; tearDown undoes each, resetting and releasing the singleton so
 * no listener or call state leaks. Recorder turns listener callbacks into strings in heard, so a
 * test can assert the exact order of what the manager reported.
 */
package com.calridex.audiochat.onevone.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.blockinfo.CallRecordEvent;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;

@RunWith(RobolectricTestRunner.class)
public class ChatCallMangerTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private final ChatCallManger manager = ChatCallManger.getInstance();
    /**
     * Callback log in arrival order, as strings such as "video 10002 true" or "reset".
     */
    private final List<String> heard = new ArrayList<>();
    private final List<CallRecordEvent> records = new ArrayList<>();
    private BaseMFragmentActivity activity;

    public static class Host extends BaseMFragmentActivity {
    }

    /**
     * Counted down by the first duration tick any plain Recorder hears; only the last test waits
     * on it.
     */
    private final CountDownLatch ticked = new CountDownLatch(1);
    private final Recorder listener = new Recorder();

    private class Recorder implements ChatCallManger.CallListener {
        public void onCallReset() {
            heard.add("reset");
        }

        public void onUserVideoChanged(String uid, boolean show) {
            heard.add("video " + uid + " " + show);
        }

        public boolean onStopCallPrompt(int type, String msg) {
            heard.add("prompt " + type + " " + msg);
            return true;
        }

        public void onRemoteStatus(String msg) {
        }

        public void onDurationChanged(String time) {
            ticked.countDown();
        }

        public void onMissCoin(String msg) {
            heard.add("missCoin " + msg);
        }
    }

    @Subscribe
    public void onRecord(CallRecordEvent event) {
        records.add(event);
    }

    @Before
    public void setUp() {
        UserInfoConfig.getInstance().id = "10001";
        activity = Robolectric.buildActivity(Host.class).setup().get();
        manager.registerMessageHandlers();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        manager.removeCallListener(listener);
        manager.resetCallState();
        manager.release();
    }

    private static void push(String cmd, String json) {
        // Wraps the command and JSON text as a MessageInfo, so the manager's registered handlers
        // receive it as a pushed message.
        MessageManager.getInstance().post(new MessageInfo(cmd, json));
    }

    @Test
    public void requestAnswersTakeTheirBranchByErrno() {
        // Each startOutgoingCall leaves one pending request; the onRequestCall answer that follows
        // takes its branch by errno: 101 shows the low-balance dialog, 60003 the
        // restricted-account dialog, 60001 a toast with the server's msg.
        manager.startOutgoingCall(activity, "10002", 2);
        push("onRequestCall", "{errno:'101',msg:'余额不足'}");
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertEquals(activity.getString(R.string.recharge_balance_low), message.getText().toString());

        manager.startOutgoingCall(activity, "10002", 2);
        push("onRequestCall", "{errno:'60003',msg:''}");
        message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertEquals(activity.getString(R.string.tip_account_restricted), message.getText().toString());

        manager.startOutgoingCall(activity, "10002", 2);
        push("onRequestCall", "{errno:'60001',msg:'对方正在通话中'}");
        assertEquals("对方正在通话中", ShadowToast.getTextOfLatestToast());

        // Without a pending request an answer is ignored.
        push("onRequestCall", "{errno:'0',data:{logId:7,type:0,rtcType:2,fee:30}}");
        Application app = ApplicationProvider.getApplicationContext();
        assertNull(shadowOf(app).getNextStartedActivity());

        manager.startOutgoingCall(activity, "10002", 2);
        // With a request pending, errno 0 starts ChatCallActivity as FROM_REQUEST; rtcType 2 sets
        // the video extra and logId 7 is kept in lastLogId.
        push("onRequestCall", "{errno:'0',data:{logId:7,type:0,rtcType:2,fee:30}}");
        Intent calling = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), calling.getComponent().getClassName());
        assertEquals(ChatCallActivity.FROM_REQUEST, calling.getIntExtra("KEY_IS_FROM", 0));
        assertTrue(calling.getBooleanExtra(ChatCallActivity.EXTRA_VIDEO, false));
        assertEquals(7, manager.lastLogId);
    }

    @Test
    public void aStopPushWithoutDataIsIgnoredAndARemoteStopPromptsResetsAndRecords() {
        manager.addCallListener(listener);
        manager.setVideoCall(false);
        // The call is a voice call to 10002, so the record below is addressed to 10002.
        manager.setCallTarget("10002", false);
        // A stopCall with no data object changes nothing: no callback and no record.
        push("stopCall", "{}");
        assertTrue(heard.isEmpty());
        assertTrue(records.isEmpty());

        // A duration of 65 seconds is written as 01:05; the listener hears the remote hang-up
        // prompt with type 0 before the reset.
        push("stopCall", "{data:{type:1,msgType:0,fromUid:'10001',duration:65}}");
        assertEquals("prompt 0 " + activity.getString(R.string.rtc_remote_hang_up), heard.get(0));
        assertEquals("reset", heard.get(1));
        assertEquals(activity.getString(R.string.rtc_total_call_time) + "01:05", records.get(0).text);
        assertEquals("10002", records.get(0).toUid);
    }

    @Test
    public void reenteringTheSameRoomOnlyReplaysTheRemoteUser() throws Exception {
        // The stub server puts 10002 into room 500, so entering that room reports the remote
        // user's video.
        api.server.asUser("10002", "/trtc/enterRoom?roomId=500&userId=10002");
        manager.addCallListener(listener);
        manager.setVideoCall(true);
        manager.startCall(500, 2);
        ApiServerRule.idleUntil(manager::isRoomEntered);
        assertEquals("[video 10002 true]", heard.toString());

        // Starting the same room again only replays the remote user, adding exactly one more video
        // event.
        manager.startCall(500, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("[video 10002 true, video 10002 true]", heard.toString());
    }

    @Test
    public void aScreenLeavingOnADurationTickLeavesTheOthersTicking() throws Exception {
        // This listener removes itself from inside its own tick, while the manager is still
        // notifying listeners; the two added after it must still be called.
        manager.addCallListener(new Recorder() {
            @Override
            public void onDurationChanged(String time) {
                manager.removeCallListener(this);
            }
        });
        Recorder other = new Recorder();
        manager.addCallListener(other);
        manager.addCallListener(listener);
        manager.startDurationTimer();
        // Passes once listener gets a tick within 3 seconds, which would fail if the removal
        // mid-notification stopped or broke the ticking.
        assertTrue(ticked.await(3, TimeUnit.SECONDS));
        // other is removed here and listener in tearDown, so no listener from this test stays on
        // the timer.
        manager.removeCallListener(other);
    }
}
