/*
 * Checks MessageManager routing. A handler subscribed for one command under an owner gets JSON
 * payloads parsed into its class. Delivery happens on the main thread even when the post comes
 * from another thread. Other commands do not reach it, and nothing does once its owner is
 * unregistered.
 */
package tv.zenlemex.core.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    /**
     * Matches the payload's JSON: errno, and a nested data object with an int type.
     */
    static class Notice {
        String errno;
        Data data;

        static class Data {
            int type;
        }
    }

    @Test
    public void pushesReachTheHandlersOfTheirCommandOnTheMainThreadUntilTheOwnerUnregisters() throws Exception {
        List<Integer> types = new ArrayList<>();
        // Any object can own subscriptions; it is registered before the handler is subscribed
        // under it, and unregister(owner) drops that handler.
        Object owner = new Object();
        MessageManager bus = MessageManager.getInstance();
        bus.register(owner);
        bus.subscribe(new MessageHandler<Notice>(Notice.class) {
            @Override
            public void onMessage(MessageInfo info, Notice notice) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                assertEquals("0", notice.errno);
                types.add(notice.data.type);
            }
        }, "mfCommonNotice", owner);

        // Posting from a separate thread checks that delivery moves to the main looper; join makes
        // sure both posts are made before the main looper is idled.
        Thread socket = new Thread(() -> {
            bus.post(new MessageInfo("mfCommonNotice", "{\"errno\":\"0\",\"data\":{\"type\":1}}"));
            bus.post(new MessageInfo("mfOtherNotice", "{\"errno\":\"0\",\"data\":{\"type\":2}}"));
        });
        socket.start();
        socket.join();
        ShadowLooper.idleMainLooper();
        // Only type 1 arrives, because the "mfOtherNotice" post has no handler.
        assertEquals(List.of(1), types);

        bus.unregister(owner);
        // After unregister, a matching post carrying type 3 must not reach the handler.
        bus.post(new MessageInfo("mfCommonNotice", "{\"errno\":\"0\",\"data\":{\"type\":3}}"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), types);
    }
}
