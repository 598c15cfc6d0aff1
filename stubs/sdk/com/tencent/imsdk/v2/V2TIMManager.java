/*
 * Stand-in for the Tencent IM SDK, which no registry serves. The IM server is the app's API server
 * stand-in, at the API domain that the app's settings hold (MMKV "targetIP"); its /im/ paths keep
 * the messages. Calls run off the main thread and answer on it; while signed in, new messages are
 * fetched every 2 seconds and handed to the message listeners.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class V2TIMManager {

    private static final V2TIMManager instance = new V2TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "V2TIM");
        thread.setDaemon(true);
        return thread;
    });
    private final V2TIMConversationManager conversationManager = new V2TIMConversationManager(this);
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    private String loginUser;
    private ScheduledFuture<?> poll;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return instance.conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return instance.messageManager;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * The userSig argument is ignored in this stub and only the user ID goes to /im/login, unlike
     * the Tencent IM SDK, which checks userSig to authenticate the user before signing in.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        call("/im/login?userID=" + encode(userID), reply -> {
            loginUser = userID;
            if (poll != null) {
                poll.cancel(false);
            }
            long[] last = {reply.getJSONObject("data").optLong("lastMsgID")};
            poll = executor.scheduleWithFixedDelay(() -> fetchNew(userID, last), 2, 2, TimeUnit.SECONDS);
            return null;
        }, new V2TIMValueCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        if (poll != null) {
            poll.cancel(false);
            poll = null;
        }
        if (callback != null) {
            main.post(callback::onSuccess);
        }
    }

    private void fetchNew(String userID, long[] last) {
        try {
            JSONArray list = request("/im/messages?userID=" + encode(userID) + "&after=" + last[0]).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                V2TIMMessage message = V2TIMMessageManager.message(list.getJSONObject(i), userID);
                last[0] = Math.max(last[0], message.msgID);
                main.post(() -> messageManager.deliver(message));
            }
        } catch (Exception ignored) {
            // the next round tries again
        }
    }

    interface Parser<T> {
        T parse(JSONObject reply) throws Exception;
    }

    /** GETs path from the IM server off the main thread and answers the callback on it. */
    <T> void call(String path, Parser<T> parser, V2TIMValueCallback<T> callback) {
        executor.execute(() -> {
            try {
                T value = parser.parse(request(path));
                main.post(() -> callback.onSuccess(value));
            } catch (Exception e) {
                main.post(() -> callback.onError(6014, String.valueOf(e.getMessage())));
            }
        });
    }

    private static JSONObject request(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                MMKV.defaultMMKV().getString("targetIP", "") + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONObject reply = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            if (reply.getInt("code") != 0) {
                throw new IllegalStateException(reply.optString("msg"));
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
}
