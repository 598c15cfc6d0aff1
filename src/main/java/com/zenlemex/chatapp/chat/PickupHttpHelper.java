package com.zenlemex.chatapp.chat;

import android.app.Activity;

/**
 * The auto-pickup module's start-up requests, made when the main screen opens. This build's
 * auto-pickup settings load on their own page, so there are none here.
 */
public final class PickupHttpHelper {

    private static final PickupHttpHelper instance = new PickupHttpHelper();

    public static PickupHttpHelper getInstance() {
        return instance;
    }

    /**
     * Called when the main screen opens; it sends no request.
     */
    public void loadStartupData(Activity activity) {
    }
}
