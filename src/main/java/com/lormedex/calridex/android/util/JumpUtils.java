package com.lormedex.calridex.android.util;

import android.content.Context;

import com.gj.rong.room.RoomChatActivity;
import com.zenlemex.chatapp.activity.UrlActivity;

import java.util.Map;

/**
 * Where the app's links lead: web pages, and rooms.
 */
public final class JumpUtils {

    private JumpUtils() {
    }

    /** Opens the web page. */
    public static void openWebPage(Context context, String url) {
        UrlActivity.start(context, url);
    }

    /** Opens the room named by the "rid" parameter. */
    public static void openRoom(Context context, Map<String, ?> params) {
        // String.valueOf turns a missing "rid" into the text "null", and that text is passed on as
        // the room id.
        RoomChatActivity.launcher.start(context, String.valueOf(params.get("rid")));
    }
}
