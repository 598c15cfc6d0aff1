/*
 * Stand-in for the Geetest captcha SDK, which no registry serves: its debug log, on the Android log.
 */
package com.geetest.sdk;

import android.util.Log;

public class f0 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
