/*
 * Checks the incoming call screen's accept path by building ChatCallActivity straight from
 * incomingIntent, with the local user's fields set by hand. With 29 coins against a price of 30,
 * accept opens only the recharge page; with 30 coins and the microphone granted, it starts the
 * running call screen.
 */
package com.calridex.audiochat.onevone.fragment;

import static com.zenlemex.chatapp.activity.ChatMainFlowsTest.resetClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.chatapp.activity.UrlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import tv.zenlemex.core.util.AccountUtils;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomingFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Kept so tearDown can destroy the screen even when an assertion fails midway.
     */
    private ActivityController<ChatCallActivity> controller;

    @Before
    public void setUp() {
        // Clears the shared click guard so the first accept click is not treated as a repeat of an
        // earlier test's click.
        resetClickGuard(AccountUtils.class);
    }

    /** The call screen listens to the call manager and the event bus, both shared by later tests: it leaves them. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void acceptingChecksTheCoinsAgainstThePriceFirst() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UserInfoConfig.getInstance().id = "10001";
        UserInfoConfig.getInstance().sex = 1;
        // 29 is one coin below the price of 30 set on the call below.
        UserInfoConfig.getInstance().coin = "29";
        api.server.setCoins("10002", 100);
        // 10002 has coins and places the call on the stub server, so there is a request for this
        // user to accept.
        api.server.asUser("10002", "/mf/call/request?uid=10001&type=1");
        AcceptCallResult call = new AcceptCallResult();
        call.uid = "10002";
        call.nickname = "小雨";
        call.price = 30;
        call.rtcType = 1;
        controller = Robolectric.buildActivity(ChatCallActivity.class, ChatCallActivity.incomingIntent(app, call)).setup();
        ChatCallActivity screen = controller.get();
        Button accept = screen.findViewById(R.id.btn_accept);
        assertEquals(screen.getString(R.string.accept_call_with_price, 30), accept.getText().toString());

        accept.performClick();
        Intent recharge = shadowOf(app).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge page gets a URL beginning with the chat recharge address.
        assertTrue(recharge.getStringExtra(UrlActivity.EXTRA_URL).startsWith(WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW));
        // Nothing else was started: the call was not joined.
        assertNull(shadowOf(app).getNextStartedActivity());

        UserInfoConfig.getInstance().coin = "30";
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The clock moves a second so the second click is not dropped as a repeat of the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        accept.performClick();
        ApiServerRule.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent running = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.FROM_ACCEPT, running.getIntExtra(CallIntentKeysKt.getKEY_IS_FROM(), 0));
        // The running screen is opened as FROM_ACCEPT with a positive room id.
        assertTrue(running.getIntExtra(CallIntentKeysKt.getKEY_ROOM_ID(), 0) > 0);
    }
}
