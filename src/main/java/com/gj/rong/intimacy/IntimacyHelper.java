package com.gj.rong.intimacy;

import android.app.Activity;

import com.gj.basemodule.prefs.AppPreferences;

/**
 * The intimacy between the user and the people they chat with: the main screen starts it once
 * per user and marks when it was set up.
 */
public class IntimacyHelper {

    public void init(Activity activity) {
        // Only a call made while the flag is unset writes the flag and the time; later calls
        // change nothing.
        if (!AppPreferences.getInstance().hasInitialledIntimacy()) {
            AppPreferences.getInstance().setHasInitialledIntimacy(true);
            AppPreferences.getInstance().setLastUpdateIntimacyTimeMills(System.currentTimeMillis());
        }
    }
}
