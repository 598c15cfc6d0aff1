package com.lormedex.calridex.x;

import android.app.Activity;
import android.text.TextUtils;

import com.lormedex.calridex.android.util.JumpUtils;

/**
 * Follows a jump that a page or a push hands over: its text is a web address.
 */
public final class UrlJumper {

    private UrlJumper() {
    }

    public static void jump(Activity activity, Object jump) {
        // Any object is turned into a url by its toString. Null or empty text opens nothing.
        String url = jump == null ? null : jump.toString();
        if (!TextUtils.isEmpty(url)) {
            JumpUtils.openWebPage(activity, url);
        }
    }
}
