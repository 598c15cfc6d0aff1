package com.tianliao2025.stub;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.websocket.service.WebSocketServiceManager;
import com.zenlemex.login.http.LoginRepository;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import tv.common.core.network.NetworkManager;
import tv.zenlemex.core.util.KvStore;

/**
 * Starts the API server stand-in for a test, points the app's API domain at it and signs in the
 * seed's "me" user (signIn(uid) signs in another, signOut() leaves nobody signed in); waits for
 * the app's requests while running the main looper.
 */
public class ApiServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer().start();
        // The API domain points at the local server before sign-in, so the sign-in requests reach
        // it.
        AppPreferences.getInstance().setTargetIP(server.baseUrl());
        signIn(server.seededMe());
    }

    @Override
    protected void after() {
        // Sign-out comes first: it stops the socket before the server it talks to goes away.
        signOut();
        server.stop();
    }

    /** Signs the app in as a seeded user, storing what the sign-in screen stores. */
    public void signIn(String uid) {
        // The token goes under the key the network layer reads. getMyInfo then loads the user.
        KvStore.INSTANCE.put(NetworkManager.TOKEN_KEY, server.signIn(uid));
        await(LoginRepository.getInstance().getMyInfo());
        // The logged flag is set only after my info has loaded.
        AppPreferences.getInstance().setLogged(true);
    }

    /** Leaves nobody signed in: the socket closed, no session token, the logged flag off, no user id. */
    public void signOut() {
        WebSocketServiceManager.getInstance().stop();
        KvStore.INSTANCE.put(NetworkManager.TOKEN_KEY, "");
        AppPreferences.getInstance().setLogged(false);
        UserInfoConfig.getInstance().id = null;
    }

    /** Subscribes and returns the first item, or throws the stream's error. */
    public static <T> T await(Observable<T> observable) {
        // All items are collected but only the first is returned. A stream that completes empty
        // gives null.
        List<T> items = new ArrayList<>();
        Throwable[] error = new Throwable[1];
        boolean[] done = new boolean[1];
        // Error and completion both end the wait. An error is rethrown as an AssertionError that
        // keeps the cause.
        observable.subscribe(items::add, e -> {
            error[0] = e;
            done[0] = true;
        }, () -> done[0] = true);
        idleUntil(() -> done[0]);
        if (error[0] != null) {
            throw new AssertionError("request failed: " + error[0], error[0]);
        }
        return items.isEmpty() ? null : items.get(0);
    }

    /** Runs the main looper until the condition holds (at most 10 seconds). */
    public static void idleUntil(BooleanSupplier condition) {
        // A 10 s wall-clock deadline. A condition that already holds returns at once, with no
        // looper run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                // The sleep lets background threads such as network and socket make progress
                // between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
