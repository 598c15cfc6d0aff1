package com.zenlemex.chatapp;

import com.gj.basemodule.BaseApp;

/**
 * The chat app's Application, named in the manifest.
 */
public class ChatApp extends BaseApp {
}
