/*
 * Static entry point that hands a URL to UrlActivity.start; it cannot be instantiated.
 */
package com.gj.basemodule.danmu;

import android.content.Context;

import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens an app web page.
 */
public final class WebPageLauncher {

    private WebPageLauncher() {
    }

    public static void open(Context context, String url) {
        UrlActivity.start(context, url);
    }
}
