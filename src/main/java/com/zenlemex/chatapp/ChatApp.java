package com.zenlemex.chatapp;

import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.BaseApp;

/**
 * The chat app's Application, named in the manifest. The call manager is up from the start, so
 * that a sign-in starts the socket and the call service.
 */
public class ChatApp extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        ChatCallManger.getInstance();
    }
}
