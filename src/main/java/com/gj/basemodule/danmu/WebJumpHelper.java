package com.gj.basemodule.danmu;

import android.content.Context;

import com.zenlemex.chatapp.activity.UrlActivity;

/**
 * Opens a web page of the app.
 */
public final class WebJumpHelper {

    private WebJumpHelper() {
    }

    public static void openWeb(Context context, String url) {
        // Does the same as WebPageLauncher.open: both pass the URL to UrlActivity.start.
        UrlActivity.start(context, url);
    }
}
