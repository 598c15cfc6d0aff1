/*
 * Server stand-in: the socket of the API server stand-in (Java-WebSocket) on 127.0.0.1, an ephemeral
 * port. A connection says which user it is with {"cmd": "login", "uid", "token"} (a session that
 * sign-in opened); each user has one connection, and a push to a user is a {cmd, errno, data} frame
 * on it.
 */
package com.tianliao2025.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

class ApiSocket extends WebSocketServer {

    /** Each signed-in user's connection. */
    private final Map<String, WebSocket> connections = new ConcurrentHashMap<>();
    private final Function<String, String> sessionUid;
    private final CountDownLatch started = new CountDownLatch(1);

    /** sessionUid: the uid of a session token, or null. */
    ApiSocket(Function<String, String> sessionUid) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.sessionUid = sessionUid;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    /** Sends a frame to the user's connection; false when the user has none (or it is closing). */
    boolean push(String uid, JsonObject frame) {
        WebSocket connection = connections.get(uid);
        if (connection == null) {
            return false;
        }
        try {
            connection.send(new Gson().toJson(frame));
            return true;
        } catch (WebsocketNotConnectedException e) {
            return false;
        }
    }

    /** Whether the user's connection has said which user it is. */
    boolean connected(String uid) {
        return connections.containsKey(uid);
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        if ("login".equals(frame.get("cmd").getAsString())) {
            String uid = frame.get("uid").getAsString();
            if (!uid.equals(sessionUid.apply(frame.get("token").getAsString()))) {
                connection.close(4001, "not signed in");
                return;
            }
            WebSocket old = connections.put(uid, connection);
            if (old != null && old != connection) {
                old.close(4002, "signed in elsewhere");
            }
            connection.setAttachment(uid);
        }
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        String uid = connection.getAttachment();
        if (uid != null) {
            connections.remove(uid, connection);
        }
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        System.err.println("socket stand-in: " + e);
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
