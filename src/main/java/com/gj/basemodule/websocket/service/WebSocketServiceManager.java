/*
 * A single shared instance holds one socket client and one pending port request. start, stop and
 * connect are synchronized on it, so they never change client or connecting at the same time.
 * start may run connect from the request's background thread. The client's callbacks run on the
 * socket library's own thread.
 */
package com.gj.basemodule.websocket.service;

import android.content.Context;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.UrlConstants;
import com.gj.basemodule.prefs.AppPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import lib.core.util.log.LogUtils;
import okhttp3.HttpUrl;
import tv.common.core.network.NetworkManager;
import tv.common.core.network.request.BaseRequest;
import tv.common.core.network.response.JsonResponseTransformer;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.KvStore;

/**
 * The socket for call signalling and server pushes (ChatMainActivity names it SocketServiceManager).
 * start() asks the API for the socket's port, connects to the API domain's host on it and says
 * which user is signed in (id and session token); each {cmd, data} frame then goes to
 * MessageManager. stop() closes it, as signing out does.
 */
public class WebSocketServiceManager {

    private static final String TAG = "WebSocketServiceManager";
    private static final WebSocketServiceManager instance = new WebSocketServiceManager();

    private WebSocketClient client;
    private Disposable connecting;
    /** Whether a call screen is showing. */
    private volatile boolean callShowing;

    private WebSocketServiceManager() {
    }

    public static WebSocketServiceManager getInstance() {
        return instance;
    }

    /** Connects, unless connected or connecting already. */
    public synchronized void start(Context context) {
        // A client that is still opening is not closed, so it also counts as running. RxJava marks
        // a finished or failed request as disposed, so start tries again after a failure. It also
        // reconnects after the server closes the socket.
        if ((client != null && !client.isClosed()) || (connecting != null && !connecting.isDisposed())) {
            return;
        }
        // The user id and the token are read once, here, and kept for this connection's login
        // frame. With no stored token the empty default is sent.
        String uid = UserInfoConfig.getInstance().id;
        String token = KvStore.INSTANCE.getString(NetworkManager.TOKEN_KEY, "");
        // The request is built only when the chain is subscribed. subscribeOn sends both the post
        // and connect to the io scheduler, off the caller's thread.
        connecting = Observable.fromCallable(() -> {
            BaseRequest req = new BaseRequest();
            req.url = UrlConstants.getUrl(UrlConstants.SOCKET_ADDRESS);
            return req;
        }).flatMap(NetworkManager.getInstance()::post)
                .compose(new JsonResponseTransformer<>(JsonObject.class))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> connect(response.data.get("port").getAsInt(), uid, token),
                        e -> LogUtils.e(TAG, "no socket address: " + e));
    }

    /**
     * An exception here, such as a malformed host or URI, reaches the subscriber's error handler
     * and is logged there as a missing socket address.
     */
    private synchronized void connect(int port, String uid, String token) throws Exception {
        String host = HttpUrl.parse(AppPreferences.getInstance().targetIP).host();
        client = new WebSocketClient(new URI("ws", null, host, port, "/", null, null)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // Login is the first frame sent, once the handshake is done.
                JsonObject login = new JsonObject();
                login.addProperty("cmd", "login");
                login.addProperty("uid", uid);
                login.addProperty("token", token);
                send(login.toString());
            }

            @Override
            public void onMessage(String frame) {
                try {
                    // A frame must be a JSON object with a string "cmd". The whole raw frame goes
                    // out with that command, so listeners parse their own data. Text that is not
                    // JSON, or a missing cmd, throws a RuntimeException, and the frame is dropped
                    // after logging.
                    String cmd = JsonParser.parseString(frame).getAsJsonObject().get("cmd").getAsString();
                    MessageManager.getInstance().post(new MessageInfo(cmd, frame));
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, "unreadable frame " + frame);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // The client only logs here and does not reconnect. The closed client stays in
                // place until the next start replaces it.
                LogUtils.log(TAG, "closed " + code + " " + reason);
            }

            @Override
            public void onError(Exception e) {
                LogUtils.e(TAG, "socket error " + e);
            }
        };
        // The library connects on its own thread, so this returns before the socket is open.
        client.connect();
    }

    /**
     * Disposing the request first keeps a reply that arrives late from opening a new socket after
     * stop. Clearing client lets the next start build a fresh one.
     */
    public synchronized void stop() {
        if (connecting != null) {
            connecting.dispose();
        }
        if (client != null) {
            client.close();
            client = null;
        }
    }

    public void setCallShowing(boolean showing) {
        callShowing = showing;
    }
}
