package com.gj.basemodule.common;

import com.gj.basemodule.prefs.AppPreferences;

/**
 * The app's web pages, on the API domain that AppPreferences holds.
 */
public final class WebConstants {

    /** The family dress-up page. */
    public static final String DRESS_FAMILY = "/h5/family/dress";
    /** The recharge page (a path on the API domain). */
    public static final String RECHARGE_WEB_URL_FOR_CHAT_NEW = "/dist/recharge/index.html";
    /** The daily sign-in page. */
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/daySign.html";
    public static final String VIP_CENTER = "/dist/makeFriends/vip/center.html";
    /** The user's outfits (frames, mounts). */
    public static final String PERSONAL_DRESS = "/dist/makeFriends/dress/index.html";
    public static final String COMMON_ME_INCOME_URL_FOR_CHAT = "/dist/makeFriends/income.html";
    public static final String GET_MAKE_FRIEND_SHARE = "/dist/makeFriends/share.html";
    public static final String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";
    public static final String HELP_AND_FEEDBACK = "/dist/makeFriends/help.html";
    public static final String GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT = "/dist/makeFriends/level.html";
    public static final String CALL_RECORD_URL = "/dist/makeFriends/callRecord.html";
    public static final String EXCHANGE_WEB_URL = "/dist/makeFriends/exchange.html";
    public static final String CUSTOMER_SERVICE = "/dist/makeFriends/customerService.html";
    public static final String START_LIVE = "/dist/makeFriends/startLive.html";
    public static final String REAL_NAME = "/dist/makeFriends/realName.html";
    public static final String REAL_NAME_NO_BIND = "/dist/makeFriends/realNameNoBind.html";

    private WebConstants() {
    }

    /** The full URL of a web page path. */
    public static String getFullWebMDomain(String path) {
        return AppPreferences.getInstance().targetIP + path;
    }
}
