package com.gj.basemodule.websocket.service;

import android.content.Context;

/**
 * The socket to the server (call signalling and pushes). Minimal until the socket itself lands:
 * it keeps whether a call screen shows.
 */
public class WebSocketServiceManager {

    private static final WebSocketServiceManager instance = new WebSocketServiceManager();
    private boolean callShowing;

    public static WebSocketServiceManager getInstance() {
        return instance;
    }

    public void start(Context context) {
    }

    public void stop() {
    }

    public void setCallShowing(boolean showing) {
        callShowing = showing;
    }
}
