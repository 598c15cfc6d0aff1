package com.gj.basemodule.network;

import com.gj.basemodule.prefs.AppPreferences;

/**
 * The API's paths, and their full URLs on the API domain that AppPreferences holds.
 */
public final class UrlConstants {

    public static final String LOVE_STORY_SAVE = "/mf/loveStory/save";
    public static final String LOVE_STORY_LIST = "/mf/loveStory/list";
    public static final String LOVE_STORY_DELETE = "/mf/loveStory/delete";
    public static final String LOVE_STORY_LIKE = "/mf/loveStory/like";
    public static final String LOVE_STORY_DETAIL = "/mf/loveStory/detail";
    public static final String LOVE_STORY_SEARCHLOVER = "/mf/loveStory/searchLover";

    public static final String ALBUM_LIST = "/mf/user/albumList";
    public static final String MATCH_INFO = "/mf/dating/matchInfo";
    public static final String MATCH_LIST = "/mf/dating/matchList";
    public static final String LIKE_USER = "/mf/dating/like";
    public static final String VIDEO_SPEED_DATING = "/mf/dating/videoSpeedDating";
    public static final String VIDEO_DATE_SETTING = "/mf/dating/videoSetting";
    public static final String VIDEO_SIGN = "/mf/dating/videoSign";
    public static final String SUBMIT_VIDEO = "/mf/dating/submitVideo";
    public static final String REPORT_LOCATION = "/mf/user/reportLocation";
    // friends tab
    public static final String CHECK_CAN_MATCH = "/mf/dating/checkCanMatch";
    public static final String COMMON_HOBBIES = "/mf/friend/commonHobbies";
    public static final String FRIEND_RECOMMEND = "/mf/friend/recommend";
    public static final String AUTO_PICKUP = "/mf/friend/autoPickup";
    public static final String ZERO_MATCH_IDS = "/mf/friend/zeroMatchIds";
    public static final String PICKUP = "/mf/friend/pickup";
    public static final String PLAZA = "/mf/room/plaza";
    // The main screen's start-up data.
    public static final String CUSTOMER_UNREAD = "/mf/user/customerUnread";
    public static final String AUTO_CALL = "/mf/dating/autoCall";
    public static final String RECALL_STAT = "/mf/user/recallStat";
    public static final String REWARD_SHOW = "/mf/task/rewardShow";
    public static final String REPORT_DEVICE = "/mf/user/reportDevice";
    public static final String APP_LATEST_VERSION = "/mf/app/latestVersion";
    public static final String SENSE_MODEL = "/mf/app/senseModel";

    public static final String GR_RANK = "/mf/rank/grRank";
    public static final String CHAT_ROOM_RANK = "/mf/chatRoom/rank";
    public static final String LIVE_RANK = "/mf/live/rank";
    public static final String FAMILY_DETAIL = "/mf/family/detail";
    public static final String FAMILY_EDIT = "/mf/family/edit";
    public static final String FAMILY_LOGO = "/mf/family/uploadLogo";
    public static final String FAMILY_GUEST_ACCESS = "/mf/family/guestAccess";
    public static final String FAMILY_KICK = "/mf/family/kick";
    public static final String FAMILY_DISSOLVE = "/mf/family/dissolve";
    public static final String FAMILY_EXIT = "/mf/family/exit";
    public static final String SWITCH_VIDEO_DATE = "/mf/dating/switchVideoDate";
    public static final String SWITCH_AUTO_CALL = "/mf/dating/switchAutoCall";
    public static final String VIDEO_DATE_LIST = "/mf/dating/videoDateList";
    public static final String SET_VIDEO_PRICE = "/mf/user/setVideoPrice";
    public static final String USER_STATISTICS = "/mf/user/statistics";
    public static final String USER_VIDEOS = "/mf/user/videoList";
    public static final String UPLOAD_IMAGE = "/mf/user/uploadImage";
    public static final String DELETE_ALBUMS = "/mf/user/deleteAlbums";
    public static final String UPDATE_ALBUMS = "/mf/user/updateAlbums";
    public static final String OTHER_USER_INFO = "/mf/user/otherInfo";
    public static final String OTHER_USER_DYNAMIC_INFO = "/mf/user/dynamicInfo";
    public static final String DYNAMIC_LIST = "/mf/moment/list";
    public static final String DYNAMIC_CHECK_UPDATE = "/mf/moment/checkUpdate";
    public static final String DYNAMIC_DETAIL = "/mf/moment/detail";
    public static final String DYNAMIC_COMMENT_LIST = "/mf/moment/commentList";
    public static final String DYNAMIC_COMMENT_ADD = "/mf/moment/comment";
    public static final String UPDATE_PROFILE = "/mf/user/updateProfile";
    public static final String UPLOAD_AUDIO = "/mf/user/uploadAudio";

    public static final String LOGIN = "/mf/user/login";
    public static final String MY_INFO = "/mf/user/myInfo";
    public static final String APP_CONFIG = "/mf/user/config";
    public static final String SOCKET_ADDRESS = "/mf/socket/address";

    private UrlConstants() {
    }

    /** The full URL of an API path. */
    public static String getUrl(String path) {
        return AppPreferences.getInstance().targetIP + path;
    }

    public static String buildUrl(String path) {
        return getUrl(path);
    }
}
