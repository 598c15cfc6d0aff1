/*
 * String keys for Intent extras and integer request codes used when launching live screens, along
 * with integer role constants and upper-case keys kept apart as legacy extras.
 */
package com.zenlemex.chatapp.m.live;

public class LiveIntentKeys {

    /**
     * 主播开播
     */
    public static final int REQUEST_ANCHOR_LIVE = 0x201;
    public static final String ANCHOR_RID_KEY = "anchor_rid";
    public static final String ANCHOR_PRIVATE_KEY = "anchor_private";

    /**
     * 0x204 is 516 and the anchor request code 0x201 is 513, so the two request codes never
     * collide.
     */
    public static final int REQUEST_EXTRA_LIVE = 0x204;
    public static final String EXTRA_RID_KEY = "extra_rid";
    public static final String EXTRA_LOGO_KEY = "extra_logo";
    public static final String EXTRA_ANNOUNCEMENT_KEY = "extra_announcement";
    public static final String EXTRA_IS_RECORD_KEY = "extra_is_record";
    public static final String EXTRA_IS_MULTI_LIVE_KEY = "extra_is_multi_live";
    public static final String EXTRA_ONLY_AUDIO_KEY = "extra_only_audio";

    /**
     * Camera 方向
     */
    public static final String CAMERA_DIR_KEY = "camera_dir";

    /**
     * 视频清晰度
     */
    public static final String CLARITY_TYPE_KEY = "clarity_type";

    /**
     * 同步到动态
     */
    public static final String SYNC_TO_DYNAMIC_KEY = "syn_to_dynamic";

    public static final String IS_SHARE_SUCCESS_KEY = "is_share_success";
    public static final String IS_SHOW_SHARE_KEY = "is_show_share";

    public static final String EXTRA_UID_KEY = "extra_uid";

    public static final String EXTRA_VIDEOS_KEY = "extra_videos";
    public static final String EXTRA_LIST_PAGE_KEY = "extra_list_page";
    public static final String EXTRA_CURRENT_POSITION_KEY = "extra_current_position";

    public static final String EXTRA_FROM_MY_KEY = "extra_from_my";

    //role 常量
    public static final int ROLE_HOST = 1;
    /**
     * The roles run from 1 to 4 with no 0. An int field left at Java's default of 0 therefore
     * matches none of them.
     */
    public static final int ROLE_GUEST = 2;
    public static final int ROLE_ADMIN = 3;
    public static final int ROLE_VIEWER = 4;

    /**
     * These keys differ from EXTRA_UID_KEY's extra_uid only by case. Intent extra keys are
     * case-sensitive strings, so the two name separate extras.
     */
    public static final String LEGACY_EXTRA_UID = "EXTRA_UID";
    public static final String LEGACY_EXTRA_TYPE = "EXTRA_TYPE";
    public static final String LEGACY_EXTRA_ROOM_ID = "EXTRA_ROOM_ID";

}
