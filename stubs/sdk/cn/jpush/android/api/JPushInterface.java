/*
 * Stand-in for the JPush SDK, which no registry serves: the launcher badge number it would hand
 * to the launcher is kept here (push delivery is an outside service that is not rebuilt).
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static int badgeNumber;

    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
    }

    public static int getBadgeNumber() {
        return badgeNumber;
    }
}
