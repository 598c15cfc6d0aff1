package com.gj.rong.chat;

import android.app.Activity;

/**
 * The chat module's start-up requests, made when the main screen opens. The chat module of this
 * build (the IM stand-in's conversations) has none.
 */
public final class ChatHttpHelper {

    private static final ChatHttpHelper instance = new ChatHttpHelper();

    public static ChatHttpHelper getInstance() {
        return instance;
    }

    /**
     * Makes no request, so calling it any number of times has no effect.
     */
    public void requestOnStart(Activity activity) {
    }
}
