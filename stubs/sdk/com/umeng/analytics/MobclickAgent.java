/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. Analytics is an outside service
 * that is not rebuilt: events are accepted and go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
