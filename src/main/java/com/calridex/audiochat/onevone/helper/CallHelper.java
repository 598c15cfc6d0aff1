package com.calridex.audiochat.onevone.helper;

import android.app.Activity;

/**
 * The call module's hook on the main screen. The main screen hands itself over once its tabs are
 * built; the call module of this build needs nothing from it.
 */
public class CallHelper {

    /**
     * Does nothing, and the activity is not kept.
     */
    public void init(Activity activity) {
    }
}
