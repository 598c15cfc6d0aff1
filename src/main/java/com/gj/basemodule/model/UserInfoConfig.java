package com.gj.basemodule.model;

import com.zenlemex.chatapp.model.BaseInfoModel;

import java.util.List;
import java.util.Map;
import tv.zenlemex.core.util.KvStore;

/**
 * The signed-in user's own information.
 */
public class UserInfoConfig {

    /**
     * Made when the class loads and kept for the process. Only the fields read from KvStore
     * survive a restart.
     */
    private static final UserInfoConfig instance = new UserInfoConfig();

    public String id;
    public String nickname;
    public String headPic;
    /** 1 for male, 2 for female. */
    public int sex;
    public double longitude;
    public double latitude;
    /** The medal (badge) id shown with the user. */
    public int mbId;
    /** The coin balance, as the server gives it. */
    public String coin = "0";
    // friends tab
    /** The common-hobby avatars are not shown to this user. */
    public boolean isHideCommonHobbies;
    /** Automatic greeting (auto pickup) is on. */
    public boolean autoPickupSwitch;

    public void updateAutoPickupSwitch(boolean open) {
        autoPickupSwitch = open;
    }

    // the me tab and the profile
    /** 1: the new avatar is still under review. */
    public int avatarStatus;
    public String beautyId;
    public String signature;
    public String birthday;
    public String partner;
    public String inviteMsg;
    public String mf_income;
    public long mf_coin;
    public int fansNum;
    public int attentionNum;
    public int wealthLevel;
    public int charmLevel;
    public int vipLevel;
    public int isModerator;
    /** Whether a phone number is bound. */
    public boolean recordMobile;
    public boolean isAuthMobile;
    /** Whether the bind-phone row was closed. */
    public boolean isHideBindPhone;
    /** How complete the profile is, in percent. */
    public int full;
    /** Real-person auth: 2 done, 1 in review. */
    public int isTPAuth;
    /** Real-name auth: 1 done, 0 in review, -2 not bound. */
    public int identityVerifyStatus = -2;
    /** Voice intro: 0 in review, 1 approved, else none. */
    public int audioStatus = -1;
    public int audioLength;
    /**
     * Boxed: it is null when not set, and unboxing it then throws.
     */
    public Boolean femaleAuditDoor;
    public boolean hasPic;
    public List<Tag> character;
    public List<Tag> interest;
    public TagNew interestNew;
    public List<BaseInfoModel.BaseInfo> baseInfo;
    /** Video dating: 1 open, 0 closed. */
    public int datingStatus;
    /** Automatic video-call recommendation is on. */
    public boolean autoCallStatus;
    /** Call prices, in diamonds a minute. */
    public int voicePrice;
    public int videoPrice;
    /** The account is blocked. */
    public boolean blocked;

    public static UserInfoConfig getInstance() {
        return instance;
    }

    // What the main screen reads and keeps.
    /** Unread notices outside the IM, added to the message tab's badge. */
    public int newMessageNum;
    /** Whether the daily sign-in page is offered. */
    public boolean daySign;
    /** Whether the user must upload a head picture. */
    public boolean needPic;
    /**
     * Read from KvStore once, when the instance is created. Only updateEnterAppCount keeps the
     * field and the store equal.
     */
    public int enterAppCount = KvStore.INSTANCE.getInt("enter_app_count", 0);
    /** When the notification permission was last checked, in seconds. */
    public int lastCheckNotificationPermissionTime = KvStore.INSTANCE.getInt("last_check_notification_time", 0);

    public boolean isFemale() {
        // Any value but 2, including 0 when unset, counts as not female.
        return sex == 2;
    }

    public boolean isAvatarUnderReview() {
        return avatarStatus == 1;
    }

    public void updateIsHideBindPhone(boolean hide) {
        isHideBindPhone = hide;
    }

    /** Saved profile values by field name: nickname, signature, birthday, sex. */
    public void updateFromMap(Map<String, String> values) {
        // Only keys that are present change anything. A key mapped to null sets the field to null.
        if (values.containsKey("nickname")) {
            nickname = values.get("nickname");
        }
        if (values.containsKey("signature")) {
            signature = values.get("signature");
        }
        if (values.containsKey("birthday")) {
            birthday = values.get("birthday");
        }
        if (values.containsKey("sex")) {
            // Integer.parseInt throws NumberFormatException for text that is not a number or is
            // null. For example "2" makes isFemale true.
            sex = Integer.parseInt(values.get("sex"));
        }
    }

    /** Whether the "cache cleaned" notice is due (set when a long-unused sign-in is restored). */
    public boolean isNeedShowClean() {
        // Kept in KvStore, so it survives restarts. It is false until set.
        return KvStore.INSTANCE.getBoolean("need_show_clean", false);
    }

    public void updateNeedShowClean(boolean needShow) {
        KvStore.INSTANCE.put("need_show_clean", needShow);
    }

    public void updateEnterAppCount(int count) {
        enterAppCount = count;
        KvStore.INSTANCE.put("enter_app_count", count);
    }

    public void updateLastCheckNotificationPermissionTime(int seconds) {
        lastCheckNotificationPermissionTime = seconds;
        // Writes the store as well as the field, so the value is read back on the next start.
        KvStore.INSTANCE.put("last_check_notification_time", seconds);
    }

    public void switchVideoDate(boolean open) {
        // true gives 1 and false gives 0, matching the datingStatus values.
        datingStatus = open ? 1 : 0;
    }

    /** Keeps the call prices that are given (not null). */
    public void updateChargeSetting(Integer voicePrice, Integer msgPrice, Integer voiceStatus, Integer videoStatus, Integer videoPrice) {
        if (voicePrice != null) {
            this.voicePrice = voicePrice;
        }
        if (videoPrice != null) {
            this.videoPrice = videoPrice;
        }
    }
}
