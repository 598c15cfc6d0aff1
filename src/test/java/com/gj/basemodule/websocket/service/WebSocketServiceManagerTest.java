/*
 * Checks that a server push to the signed-in user reaches the MessageManager handlers for its
 * command while WebSocketServiceManager runs, and stops reaching them after stop(). ApiServerRule
 * signs in user 10001. Two handlers under one owner object subscribe to "stopCall" and
 * "onStopCall", and each decodes the payload into StopCall. The owner is unregistered at the end
 * so the handlers do not outlive the test.
 */
package com.gj.basemodule.websocket.service;

import static com.tianliao2025.stub.ApiServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.test.core.app.ApplicationProvider;

import com.tianliao2025.stub.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceManagerTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Shape the push is decoded into; the expected "0 10002 42" shows errno arrives as "0" and
     * data carries the pushed fromUid and duration.
     */
    static class StopCall {
        String errno;
        Data data;

        static class Data {
            String fromUid;
            int duration;
        }
    }

    @Test
    public void aPushToTheSignedInUserReachesTheHandlersOfItsCommandOnlyUntilTheSocketStops() {
        List<String> received = new ArrayList<>();
        Object owner = new Object();
        MessageManager.getInstance().subscribe(new MessageHandler<StopCall>(StopCall.class) {
            @Override
            public void onMessage(MessageInfo info, StopCall call) {
                received.add(call.errno + " " + call.data.fromUid + " " + call.data.duration);
            }
        }, "stopCall", owner);
        MessageManager.getInstance().subscribe(new MessageHandler<StopCall>(StopCall.class) {
            @Override
            public void onMessage(MessageInfo info, StopCall call) {
                received.add("onStopCall");
            }
        }, "onStopCall", owner);

        WebSocketServiceManager.getInstance().start(ApplicationProvider.getApplicationContext());
        // push() answers whether the push went out to a socket, so it is retried while the looper
        // runs until the socket opened by start() is there.
        idleUntil(() -> api.server.push("10001", "stopCall", Map.of("fromUid", "10002", "duration", 42)));
        // No socket is open for 10002, so this push is refused and the onStopCall handler stays
        // silent.
        assertFalse(api.server.push("10002", "onStopCall", Map.of()));
        idleUntil(() -> !received.isEmpty());
        assertEquals(List.of("0 10002 42"), received);

        WebSocketServiceManager.getInstance().stop();
        // Once the socket has closed after stop(), the server refuses pushes to 10001.
        idleUntil(() -> !api.server.push("10001", "stopCall", Map.of()));
        MessageManager.getInstance().unregister(owner);
    }
}
