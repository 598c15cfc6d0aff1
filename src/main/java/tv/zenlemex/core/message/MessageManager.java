package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.core.util.log.LogUtils;

/**
 * The message bus for server pushes: an owner registers, subscribes handlers by command name, and
 * unregisters to drop them all. The socket hands each push on with post(); every handler of that
 * command among the registered owners gets it on the main thread.
 */
public final class MessageManager {

    private static final MessageManager instance = new MessageManager();

    /**
     * Guarded by this. Pushes reach owners in registration order, then each owner's handlers in
     * subscription order.
     */
    private final Map<Object, List<Subscription>> owners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    public synchronized void register(Object owner) {
        // Registering again keeps the owner's existing subscriptions.
        if (!owners.containsKey(owner)) {
            owners.put(owner, new ArrayList<>());
        }
    }

    public synchronized void unregister(Object owner) {
        // Drops all of the owner's subscriptions. A dispatch already under way still delivers to
        // the handlers it picked.
        owners.remove(owner);
    }

    public synchronized void subscribe(MessageHandler<?> handler, String cmd, Object owner) {
        register(owner);
        // Nothing is deduplicated. A handler subscribed twice to one command gets each push twice.
        owners.get(owner).add(new Subscription(cmd, handler));
    }

    /** Hands a push on to the handlers of its command. */
    public void post(MessageInfo info) {
        // On the main thread, delivery finishes before post returns. Any other thread queues it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(info);
        } else {
            mainHandler.post(() -> dispatch(info));
        }
    }

    private void dispatch(MessageInfo info) {
        // Handlers are collected under the lock and called outside it, so a handler may subscribe
        // or unregister during delivery.
        List<MessageHandler<?>> handlers = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> subscriptions : owners.values()) {
                for (Subscription subscription : subscriptions) {
                    if (subscription.cmd.equals(info.cmd)) {
                        handlers.add(subscription.handler);
                    }
                }
            }
        }
        for (MessageHandler<?> handler : handlers) {
            deliver(handler, info);
        }
    }

    private <T> void deliver(MessageHandler<T> handler, MessageInfo info) {
        T data;
        try {
            // Each handler parses separately. Null json gives null data; unreadable JSON is logged
            // and skips only this handler.
            data = gson.fromJson(info.json, handler.type);
        } catch (JsonParseException e) {
            LogUtils.e("MessageManager", "unreadable " + info.cmd + ": " + e.getMessage());
            return;
        }
        handler.onMessage(info, data);
    }

    private static final class Subscription {
        final String cmd;
        final MessageHandler<?> handler;

        Subscription(String cmd, MessageHandler<?> handler) {
            this.cmd = cmd;
            this.handler = handler;
        }
    }
}
