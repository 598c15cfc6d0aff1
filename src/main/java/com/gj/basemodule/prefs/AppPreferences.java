/*
 * Keeps app-wide and per-account settings in one lazily created singleton, backed by three stores:
 * the default MMKV reached through KvStore, the "cfg" SharedPreferences file, and an MMKV store
 * with id "ban_info". getInstance builds the object once, copying a set of persisted flags into
 * public fields. The matching setters update the field and write it through, so field and store
 * stay in step only when callers use the setters rather than assigning the public fields. Most
 * other methods read or write the store directly, with a key suffixed by
 * UserInfoConfig.getInstance().id, so they act on whichever account is current at call time. A few
 * lookups memoize store reads in private maps, or in fields filled by loadCache and guarded by
 * cacheLoaded.
 */
package com.gj.basemodule.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.RecommendConfigBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.model.MFConfig;
import com.tencent.mmkv.MMKV;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.KvStore;

public class AppPreferences {
    /**
     * Set only by loadCache. isStrategyWindowShown and getNotificationTime call loadCache while it
     * is false, and getMaxDynamicId checks it to decide whether to read the store itself.
     */
    private boolean cacheLoaded;
    /**
     * Persisted as the string "true" or "false" rather than as a boolean; createFromStorage and
     * setLogged must both keep that string form.
     */
    public boolean logged = false;
    public boolean updateCookieToNew;
    public String targetIP;
    /**
     * Not loaded by createFromStorage and not persisted by any method here, so each new process
     * starts from this initializer; the same holds for notifyEnabled and the static debugEnabled.
     */
    public boolean autoPopupEnabled = true;
    public boolean isOpenFloatingWindow = true;
    public boolean isShowFloatingHint;
    public boolean isShowPrivateDialog;
    public boolean isTeenMode;
    public boolean isAppearsOnGiftBroadcast;
    public String teenModePassword;
    public String avoidCheatUrl;
    public int focusMovedHintCount;
    public boolean notifyEnabled = false;
    public static boolean debugEnabled;
    public boolean syncCookie;
    public int lastVersionCode;
    /** The anti-fraud notice was shown in this run (the main screen asks for it once). */
    public boolean preventFraudShown;
    /**
     * Per-uid flags, filled from JSON by loadCache and saved back as one whole JSON object by
     * markStrategyWindowShown.
     */
    private Map<String, Boolean> strategyWindowShowMap;
    /**
     * Memo of per-uid store lookups for the live gesture guide. False results are cached too, so a
     * later store change made outside setLiveFingerShown is not seen for a uid already looked up.
     */
    public Map<String, Boolean> liveFingerShowMap;
    /**
     * Parsed by shouldShowRecommend, then changed and saved by setRecommendNoShow and
     * recordRecommendShow, so it holds the record of whichever uid was read last.
     */
    private RecommendConfigBean recommendConfig;
    private long notificationTime;
    private long maxDynamicId;
    /**
     * Memo of the local dynamic id, keyed by account id.
     */
    private Map<String, Long> maxLocalDynamicIdMap;
    /**
     * A key in the "cfg" SharedPreferences file, shared by all accounts.
     */
    private static final String DATE_GUIDE_KEY = "has_shown_date_guide";
    /**
     * volatile so the double-checked read in getInstance sees a fully built object.
     */
    private static volatile AppPreferences instance;

    /**
     * Memo for getLastShowTeenModeDialogDate, keyed by the userId passed in rather than by the
     * current account.
     */
    private Map<String,String> lastShowTeenModeDialogDateMap;

    /**
     * Returns the other domain without storing it; only a later setTargetIP call with the result
     * makes the switch persist. Any targetIP other than APP_DOMAIN_A yields APP_DOMAIN_A, not just
     * APP_DOMAIN_B. Relies on targetIP being non-null.
     */
    public static String switchDomain() {
        if (getInstance().targetIP.equals(Consts.APP_DOMAIN_A)) {
            return Consts.APP_DOMAIN_B;
        } else {
            return Consts.APP_DOMAIN_A;
        }
    }

    /**
     * Reads the persisted subset of fields from the default MMKV, each with its own default. Key
     * names must match the ones the setters write, such as "syncCookie2" for syncCookie.
     */
    private static AppPreferences createFromStorage() {
        AppPreferences prefs = new AppPreferences();
        MMKV store = KvStore.INSTANCE.defaultMMKV();
        prefs.logged = Boolean.parseBoolean(store.getString("logged", "false"));
        prefs.updateCookieToNew = store.getBoolean("updateCookieToNew", false);
        prefs.targetIP = store.getString("targetIP", Consts.APP_DOMAIN_A);
        prefs.isOpenFloatingWindow = store.getBoolean("isOpenFloatingWindow", true);
        prefs.isShowFloatingHint = store.getBoolean("isShowFloatingHint", true);
        prefs.isShowPrivateDialog = store.getBoolean("isShowPrivateDialog", true);
        prefs.teenModePassword = store.getString("teenModePassword", "");
        prefs.isTeenMode = store.getBoolean("isTeenMode", false);
        prefs.isAppearsOnGiftBroadcast = store.getBoolean("isAppearsOnGiftBroadcast", true);
        prefs.avoidCheatUrl = store.getString("avoidCheatUrl", "");
        prefs.focusMovedHintCount = store.getInt("focusMovedHintCount", 0);
        prefs.syncCookie = store.getBoolean("syncCookie2", false);
        prefs.lastVersionCode = store.getInt("lastVersionCode", 0);
        return prefs;
    }

    /**
     * Double-checked locking on AppConfig.class. The outer null check skips the lock after the
     * first build, and the inner check stops two threads that both saw null from building twice.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = createFromStorage();
                }
            }
        }
        return instance;
    }

    public boolean isLogged() {
        return logged;
    }

    /**
     * 是否自动弹出视频速配说明，默认 true
     */
    public boolean isAutoPopupVideoSpeedDatingDesc() {
        // Per-account flag, true until set otherwise.
        return KvStore.INSTANCE.getBoolean("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, true);
    }

    public void setAutoPopupVideoSpeedDatingDesc(boolean isAutoPopup) {
        KvStore.INSTANCE.put("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, isAutoPopup);
    }

    public void setOpenFloatingWindow(boolean isOpen) {
        isOpenFloatingWindow = isOpen;
        // Field and store are updated together; the same write-through pattern holds for every
        // setter from here down to setLogged.
        KvStore.INSTANCE.put("isOpenFloatingWindow", isOpen);
    }

    public void setShowFloatingHint(boolean isShow) {
        isShowFloatingHint = isShow;
        KvStore.INSTANCE.put("isShowFloatingHint", isShow);
    }

    /**
     * 设置接口主地址通道
     */
    public void setTargetIP(String targetIP) {
        this.targetIP = targetIP;
        KvStore.INSTANCE.put("targetIP", targetIP);
    }

    public void setShowPrivateDialog(boolean isShowPrivateDialog) {
        this.isShowPrivateDialog = isShowPrivateDialog;
        KvStore.INSTANCE.put("isShowPrivateDialog", isShowPrivateDialog);
    }

    public void setTeenModePassword(String teenModePassword) {
        this.teenModePassword = teenModePassword;
        KvStore.INSTANCE.put("teenModePassword", teenModePassword);
    }

    public void setAppearsOnGiftBroadcast(boolean isAppearsOnGiftBroadcast) {
        this.isAppearsOnGiftBroadcast = isAppearsOnGiftBroadcast;
        KvStore.INSTANCE.put("isAppearsOnGiftBroadcast", isAppearsOnGiftBroadcast);
    }

    public void setTeenMode(boolean teenMode) {
        isTeenMode = teenMode;
        KvStore.INSTANCE.put("isTeenMode", teenMode);
    }

    public void setAvoidCheatUrl(String avoidCheatUrl) {
        this.avoidCheatUrl = avoidCheatUrl;
        KvStore.INSTANCE.put("avoidCheatUrl", avoidCheatUrl);
    }

    public void setFocusMovedHintCount(int focusMovedHintCount) {
        this.focusMovedHintCount = focusMovedHintCount;
        KvStore.INSTANCE.put("focusMovedHintCount", focusMovedHintCount);
    }

    public void setSyncCookie(boolean syncCookie) {
        this.syncCookie = syncCookie;
        KvStore.INSTANCE.put("syncCookie2", syncCookie);
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
        // Written as a string to match the Boolean.parseBoolean read in createFromStorage.
        KvStore.INSTANCE.put("logged", String.valueOf(logged));
    }

    /**
     * 判断当前用户今天是否已记录过第一次发消息的时间，未记录则记录
     * @return true:今天首次，已记录时间 false:今天已经记录过
     */
    public boolean checkAndRecordFirstMessage() {
        // Mode 0 is Context.MODE_PRIVATE. A missing time reads as 0, the epoch, which is not
        // today, so the first call for an account returns true and records the time.
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        long saveTime = sp.getLong("firstMessageTime_" + UserInfoConfig.getInstance().id, 0);
        if (!TimeUtils.isToday(saveTime)) {
            // recordFirstMessageTime commits synchronously, so an immediate second call finds
            // today's time and returns false.
            getInstance().recordFirstMessageTime();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存当前用户第一次发消息的时间
     */
    public void recordFirstMessageTime() {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("firstMessageTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        // commit writes synchronously before returning, unlike the apply used in
        // setPlatformNickname.
        editor.commit();
    }

    /**
     * 今天是否已记录过通知时间
     */
    public boolean isNotificationShownToday() {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        // Reads the key that recordNotificationTime writes; an absent key reads as 0 and gives
        // false.
        return TimeUtils.isToday(sp.getLong("showNotificationTime_" + UserInfoConfig.getInstance().id, 0));
    }

    /**
     * 记录通知时间
     */
    public void recordNotificationTime() {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("showNotificationTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 记录已进行自启设置
     */
    public void setSelfStartingSet() {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Only ever set to true; no method here clears it.
        editor.putBoolean("isSelfStartingSet_" + UserInfoConfig.getInstance().id, true);
        editor.commit();
    }

    /**
     * 获取是否已进行自启设置
     *
     * @return true:已设置
     */
    public boolean isSelfStartingSet() {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        return sp.getBoolean("isSelfStartingSet_" + UserInfoConfig.getInstance().id, false);
    }

    /**
     * 防骗提示是否需要展示，treatWin 配置为 "周期天数,每天展示次数"
     * 1、周期为1天：超过一天重新计数，同一天内最多展示配置的次数
     * 2、周期大于1天：距上次展示超过周期天数后展示
     * @return true:需要展示
     */
    public Boolean needShowPreventFraud() {
        // Both default to 0, so a null treatWin falls to the final else and returns false.
        int cycleDay = 0;
        int showNum = 0;
        if (MFConfig.getInstance().treatWin != null) {
            // treatWin must hold two comma-separated integers, "cycleDays,showCount"; otherwise
            // parseInt or the array index throws out of this method. Example: "1,3" gives cycleDay
            // 1 and showNum 3.
            cycleDay = Integer.parseInt(MFConfig.getInstance().treatWin.split(",")[0]);
            showNum = Integer.parseInt(MFConfig.getInstance().treatWin.split(",")[1]);
        }
        int realShowNum = KvStore.INSTANCE.getInt("realShowNum_" + UserInfoConfig.getInstance().id, 0);
        // Kept as a string and parsed. A missing value gives 0, so the elapsed time equals the
        // full current epoch time and the first check for an account shows.
        String strShowTime = KvStore.INSTANCE.getString("showTime_" + UserInfoConfig.getInstance().id, "0");
        long showTime = Long.parseLong(strShowTime);
        if (cycleDay == 1) {
            // 24*60*60*1000 is 86,400,000, which fits in an int. Every show rewrites showTime, so
            // the window runs 24 hours from the latest show, not a calendar day. With "1,3": the
            // first call resets the count to 1 and returns true; the next two calls within 24
            // hours raise it to 2 and 3 and return true; the fourth returns false.
            if (System.currentTimeMillis() - showTime > 24 * 60 * 60 * 1000) {
                lib.core.util.log.LogUtils.log("TAG", "needShowPreventFrau: -----新的一天-------");
                KvStore.INSTANCE.put("realShowNum_" + UserInfoConfig.getInstance().id, 1);
                KvStore.INSTANCE.put("showTime_" + UserInfoConfig.getInstance().id, String.valueOf(System.currentTimeMillis()));
                return true;
            } else {
                lib.core.util.log.LogUtils.log("TAG", "needShowPreventFrau: -----同一天-------");
                if (realShowNum < showNum) {
                    KvStore.INSTANCE.put("realShowNum_" + UserInfoConfig.getInstance().id, realShowNum + 1);
                    KvStore.INSTANCE.put("showTime_" + UserInfoConfig.getInstance().id, String.valueOf(System.currentTimeMillis()));
                    return true;
                } else {
                    return false;
                }
            }
        } else if (cycleDay > 1) {
            // The L suffix makes the product long; with cycleDay 3 it is 259,200,000 ms. Only the
            // time is rewritten in this branch; realShowNum is left unchanged.
            if (System.currentTimeMillis() - showTime > cycleDay * 24 * 60 * 60 * 1000L) {
                KvStore.INSTANCE.put("showTime_" + UserInfoConfig.getInstance().id, String.valueOf(System.currentTimeMillis()));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 防骗提示条是否需要展示，周期天数取自 AppConfig 的 treatWarnning
     * 1、周期为1天：超过一天重新计数，同一天内最多展示一次
     * 2、周期大于1天：距上次展示超过周期天数后展示
     * @return true:需要展示
     */
    public boolean needShowPreventFraudTips() {
        // Same scheme as needShowPreventFraud, but with separate "_tips_" keys and a fixed limit
        // of one show per window.
        int cycleDay = AppConfig.getInstance().treatWarnning.cycleDay;
        int realShowNum = KvStore.INSTANCE.getInt("realShowNum_tips_" + UserInfoConfig.getInstance().id, 0);
        String strShowTime = KvStore.INSTANCE.getString("showTime_tips_" + UserInfoConfig.getInstance().id, "0");
        long showTime = Long.parseLong(strShowTime);
        if (cycleDay == 1) {
            if (System.currentTimeMillis() - showTime > 24 * 60 * 60 * 1000) {
                lib.core.util.log.LogUtils.log("TAG", "needShowPreventFrauTips: -----新的一天-------");
                KvStore.INSTANCE.put("realShowNum_tips_" + UserInfoConfig.getInstance().id, 1);
                // Stores TimeUtils.getTimeMillis(0) rather than the current time, so the next
                // window is measured from that value.
                KvStore.INSTANCE.put("showTime_tips_" + UserInfoConfig.getInstance().id, String.valueOf(TimeUtils.getTimeMillis(0)));
                return true;
            } else {
                lib.core.util.log.LogUtils.log("TAG", "needShowPreventFrauTips: -----同一天-------");
                if (realShowNum < 1) {
                    KvStore.INSTANCE.put("realShowNum_tips_" + UserInfoConfig.getInstance().id, realShowNum + 1);
                    KvStore.INSTANCE.put("showTime_tips_" + UserInfoConfig.getInstance().id, String.valueOf(TimeUtils.getTimeMillis(0)));
                    return true;
                } else {
                    return false;
                }
            }
        } else if (cycleDay > 1) {
            if (System.currentTimeMillis() - showTime > cycleDay * 24 * 60 * 60 * 1000L) {
                KvStore.INSTANCE.put("showTime_tips_" + UserInfoConfig.getInstance().id, String.valueOf(TimeUtils.getTimeMillis(0)));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 记录防骗提示时间
     *
     * @param milliSecond
     */
    public void setFraudHintTime(long milliSecond) {
        // Stored as a long per account; getFraudHintTime returns 0 when it is unset.
        KvStore.INSTANCE.put("fraud_hint_time_" + UserInfoConfig.getInstance().id, milliSecond);
    }

    /**
     * 获取防骗提示时间
     */
    public long getFraudHintTime() {
        return KvStore.INSTANCE.getLong("fraud_hint_time_" + UserInfoConfig.getInstance().id, 0);
    }

    public String getPlatformNickname() {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        // A global key in "cfg", not per account.
        return sp.getString("platformNickname", "");
    }

    public void setPlatformNickname(String platformNickname) {
        SharedPreferences sp = AccountUtils.getContext().getSharedPreferences("cfg", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("platformNickname", platformNickname);
        // apply queues the disk write; SharedPreferences updates its in-memory copy at once, so
        // reads in this process see the new value.
        editor.apply();
    }

    /**
     * 记录当前时间，key 为 type + 当前用户id
     *
     * @param type
     */
    public void recordTime(String type) {
        // The key is type followed directly by the account id with no separator, so isSameDayAs
        // must be given the same type string.
        KvStore.INSTANCE.put(type + UserInfoConfig.getInstance().id, System.currentTimeMillis());
    }

    /**
     * 记录的时间是否为今天，type 为空时返回 true
     *
     * @param type
     * @return
     */
    public boolean isSameDayAs(String type) {
        // An empty or null type counts as today without touching the store.
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        // A missing key reads as 0, which is not today, so the result is false.
        return TimeUtils.isToday(KvStore.INSTANCE.getLong(type + UserInfoConfig.getInstance().id, 0));
    }

    public void increaseGreetCount(String anchorId) {
        int count = getGreetCount(anchorId);
        count++;
        // The key is the account id, then "_greet_to_", then the anchor id. An unset count reads
        // as 0, so the first call stores 1.
        KvStore.INSTANCE.put(UserInfoConfig.getInstance().id + "_greet_to_" + anchorId, count);
    }

    public int getGreetCount(String anchorId) {
        return KvStore.INSTANCE.getInt(UserInfoConfig.getInstance().id + "_greet_to_" + anchorId, 0);
    }

    public void recordInputType(String anchorId, boolean isVoice) {
        // Holds one comma-terminated string per account. Each entry is "anchorId_true" or
        // "anchorId_false", and the replace step below keeps at most one entry per anchor.
        String key = UserInfoConfig.getInstance().id + "_inputType";
        String inputType = KvStore.INSTANCE.getString(key, "");
        String value = anchorId + "_" + isVoice + ",";
        if (inputType.isEmpty()) {
            inputType += value;
        } else if (!("," + inputType).contains("," + value)) {
            String otherValue = anchorId + "_" + !isVoice + ",";
            if (("," + inputType).contains("," + otherValue)) {
                // Flips the opposite entry in place. Example: "7_true," with isVoice false becomes
                // ",7_false,", and substring(1) drops the added comma, giving "7_false,".
                inputType = ("," + inputType).replace("," + otherValue, "," + value).substring(1);
            } else {
                // No entry for this anchor yet, so one is appended.
                inputType += value;
            }
        }
        KvStore.INSTANCE.put(key, inputType);
    }

    /**
     * Matches whole entries: an entry whose id only ends in uid does not match.
     */
    public boolean isVoiceInput(String uid) {
        // Any exception here gives false.
        try {
            String key = UserInfoConfig.getInstance().id + "_inputType";
            String value = uid + "_" + "true" + ",";
            return ("," + KvStore.INSTANCE.getString(key, "")).contains("," + value);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean shouldShowRecommend(String uid) {
        // Accounts with sex 1 get false without reading the store or touching recommendConfig.
        if (1 == UserInfoConfig.getInstance().sex) {
            return false;
        }
        // The raw uid is the store key; setRecommendNoShow and recordRecommendShow must be given
        // the same string to update this record.
        String string = KvStore.INSTANCE.getString(uid);
        if (TextUtils.isEmpty(string)) {
            // A fresh bean is kept so recordRecommendShow can start counting; time 0 marks it as
            // never shown.
            recommendConfig = new RecommendConfigBean();
            return false;
        }
        recommendConfig = new Gson().fromJson(string, new TypeToken<RecommendConfigBean>() {
        }.getType());
        // A set isNoShow returns true before the day count is considered.
        if (recommendConfig.isNoShow) {
            return true;
        } else if (recommendConfig.time != 0) {
            // True only if the last recorded show was today and count is above 2, that is, after
            // three recordRecommendShow calls on the same day.
            return TimeUtils.isToday(recommendConfig.time) && recommendConfig.count > 2;
        } else {
            return false;
        }
    }

    public void setRecommendNoShow(String key, boolean isNoShow) {
        // Uses recommendConfig without a null check, so shouldShowRecommend must have run first
        // and not returned early for sex 1.
        recommendConfig.isNoShow = isNoShow;
        KvStore.INSTANCE.put(key, new Gson().toJson(recommendConfig));
    }

    public void recordRecommendShow(String key) {
        if (recommendConfig == null) {
            recommendConfig = new RecommendConfigBean();
        }
        // time 0 means no show recorded yet. A record from an earlier day restarts the count at 1,
        // and one from today increments it. Example: count 2 today becomes 3, after which
        // shouldShowRecommend returns true.
        if (recommendConfig.time == 0) {
            recommendConfig.count = 1;
        } else if (TimeUtils.isToday(recommendConfig.time)) {
            recommendConfig.count++;
        } else {
            recommendConfig.count = 1;
        }
        recommendConfig.time = new Date().getTime();
        KvStore.INSTANCE.put(key, new Gson().toJson(recommendConfig));
    }

    public void setFirstClickVoiceMessage(boolean isFirst) {
        KvStore.INSTANCE.put("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, isFirst);
    }

    public boolean isFirstClickVoiceMessage() {
        // Defaults to true until setFirstClickVoiceMessage stores otherwise.
        return KvStore.INSTANCE.getBoolean("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, true);
    }

    private void loadCache() {
        // An absent or empty string leaves strategyWindowShowMap as it was.
        String strategyWindowShowStr = KvStore.INSTANCE.getString("strategy_window_show_str");
        if (!TextUtils.isEmpty(strategyWindowShowStr)) {
            strategyWindowShowMap = new Gson().fromJson(strategyWindowShowStr, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
        notificationTime = KvStore.INSTANCE.getLong("notification_time", 0);
        maxDynamicId = KvStore.INSTANCE.getLong("max_dynamic_id", 0);
        // Set after the reads, so an exception from the Gson parse above leaves it false and the
        // next caller tries again.
        cacheLoaded = true;
    }

    /**
     * 标记策略窗口已展示
     */
    public void markStrategyWindowShown(String uid) {
        // Creates the map when null, then saves the whole map as JSON, so the stored string holds
        // exactly what the map holds at this moment.
        if (strategyWindowShowMap == null) {
            strategyWindowShowMap = new HashMap<>();
        }
        strategyWindowShowMap.put(uid, true);
        KvStore.INSTANCE.put("strategy_window_show_str", new Gson().toJson(strategyWindowShowMap));
    }

    /**
     * 策略窗口是否已展示过
     * @param uid 用户id
     * @return false 未展示，true 之前已展示
     */
    public boolean isStrategyWindowShown(String uid) {
        // Both branches look up the same map; the first only loads the cache beforehand. A uid
        // with no entry gives false.
        if (!cacheLoaded) {
            loadCache();
            if (strategyWindowShowMap != null && strategyWindowShowMap.containsKey(uid)) {
                return strategyWindowShowMap.get(uid);
            }
        } else {
            if (strategyWindowShowMap != null && strategyWindowShowMap.containsKey(uid)) {
                return strategyWindowShowMap.get(uid);
            }
        }
        return false;
    }

    public void setLiveFingerShown(String uid) {
        if (liveFingerShowMap == null) {
            liveFingerShowMap = new HashMap<>();
        }
        liveFingerShowMap.put(uid, true);
        // The store keeps one boolean key per uid, unlike the single JSON map used for the
        // strategy window.
        KvStore.INSTANCE.put(uid + "_live_finger_show", true);
    }

    /**
     * 是否已展示过直播手势引导
     * @param uid
     * @return
     */
    public boolean isLiveFingerShown(String uid) {
        if (liveFingerShowMap != null && liveFingerShowMap.containsKey(uid)) {
            return liveFingerShowMap.get(uid);
        } else {
            // On a miss, the store is read and the result is cached, including false.
            boolean isShown = KvStore.INSTANCE.getBoolean(uid + "_live_finger_show", false);
            if (liveFingerShowMap == null) {
                liveFingerShowMap = new HashMap<>();
            }
            liveFingerShowMap.put(uid, isShown);
            return isShown;
        }
    }

    public void setNotificationTime(long time) {
        notificationTime = time;
        KvStore.INSTANCE.put("notification_time", time);
    }

    public long getNotificationTime() {
        // Loads once; after that, the field last set by setNotificationTime or loadCache is
        // returned.
        if (!cacheLoaded) {
            loadCache();
        }
        return notificationTime;
    }

    /**
     * 记录当前用户本地的最大动态id
     * @param localDynamicId 本地的最大动态id
     */
    public void setLocalDynamicId(long localDynamicId) {
        if (maxLocalDynamicIdMap == null) {
            maxLocalDynamicIdMap = new HashMap<>();
        }
        // Map and store are both keyed by the current account id at call time.
        maxLocalDynamicIdMap.put(UserInfoConfig.getInstance().id, localDynamicId);
        KvStore.INSTANCE.put("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, localDynamicId);
    }

    /**
     * 获取当前用户本地的最大动态id
     * @return 本地的最大动态id
     */
    public long getLocalDynamicId() {
        if (maxLocalDynamicIdMap != null && maxLocalDynamicIdMap.containsKey(UserInfoConfig.getInstance().id)) {
            return maxLocalDynamicIdMap.get(UserInfoConfig.getInstance().id);
        } else {
            if (maxLocalDynamicIdMap == null) {
                maxLocalDynamicIdMap = new HashMap<>();
            }
            // A missing value reads as 0, and that 0 is cached for this account.
            long useDisplayName = KvStore.INSTANCE.getLong("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, 0);
            maxLocalDynamicIdMap.put(UserInfoConfig.getInstance().id, useDisplayName);
            return useDisplayName;
        }
    }

    public void setMaxDynamicId(long maxDynamicId) {
        this.maxDynamicId = maxDynamicId;
        KvStore.INSTANCE.put("max_dynamic_id", maxDynamicId);
    }

    public long getMaxDynamicId() {
        // A positive cached value is returned at once. Otherwise the store is read only while
        // cacheLoaded is false; this path does not set cacheLoaded, so it reads again on every
        // call while the value stays at 0 or below.
        if (maxDynamicId > 0) {
            return maxDynamicId;
        }
        if (!cacheLoaded) {
            maxDynamicId = KvStore.INSTANCE.getLong("max_dynamic_id", 0);
        }
        return maxDynamicId;
    }

    public boolean hasInitialledIntimacy() {
        return KvStore.INSTANCE.getBoolean("hasInitialledIntimacy_" + UserInfoConfig.getInstance().id, false);
    }

    public void setHasInitialledIntimacy(boolean hasInitialledIntimacy) {
        KvStore.INSTANCE.put("hasInitialledIntimacy_" + UserInfoConfig.getInstance().id, hasInitialledIntimacy);
    }

    public long getLastUpdateIntimacyTimeMills() {
        return KvStore.INSTANCE.getLong("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id, 0);
    }

    public void setLastUpdateIntimacyTimeMills(long lastUpdateIntimacyTimeMills) {
        KvStore.INSTANCE.put("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id, lastUpdateIntimacyTimeMills);
    }

    public String getContactInfo() {
        return KvStore.INSTANCE.getString("contactInfo_" + UserInfoConfig.getInstance().id, "");
    }

    public void setContactInfo(String contactInfo) {
        KvStore.INSTANCE.put("contactInfo_" + UserInfoConfig.getInstance().id, contactInfo);
    }

    public boolean isFamilyNoticeShown(String familyId) {
        // The key combines account id and familyId, so the flag is per account and per family.
        return KvStore.INSTANCE.getBoolean("hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + familyId, false);
    }

    public void setFamilyNoticeShown(String familyId, boolean isShown) {
        KvStore.INSTANCE.put("hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + familyId, isShown);
    }

    public boolean isUpgradeTimRequested(String uid) {
        try {
            // The key is global, not per account, and holds comma-terminated uids appended by
            // recordUpgradeTimRequest. Errors give false.
            String key = "has_request_upgrade_tim";
            String ids = KvStore.INSTANCE.getString(key, "");
            return ids.contains(uid);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 记录已请求升级 TIM 的 uid
     * @param uid
     */
    public void recordUpgradeTimRequest(String uid) {
        String key = "has_request_upgrade_tim";
        String ids = KvStore.INSTANCE.getString(key, "");
        // Appends without checking for an existing entry, so repeated calls grow the string.
        ids += uid + ",";
        KvStore.INSTANCE.put(key, ids);
    }

    public void clearBanNotice(String uid) {
        try {
            MMKV store = KvStore.INSTANCE.mmkvWithId("ban_info");
            // An empty or null uid clears the whole "ban_info" store, for every account, not just
            // the current one.
            if (TextUtils.isEmpty(uid)) {
                store.clear();
            } else {
                String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
                String ids = store.getString(key, "");
                // Replaces "uid," with "," so the separators stay; example: "5,9," with uid "5"
                // becomes ",9,". Exceptions are swallowed.
                ids = ids.replace(uid + ",", ",");
                store.putString(key, ids);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the "ban_info" store that addBanNotice writes and clearBanNotice edits.
     */
    public boolean hasShownBanNotice(String uid) {
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String ids = KvStore.INSTANCE.mmkvWithId("ban_info").getString(key, "");
            return ids.contains(uid);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends the uid with a trailing comma to this user's list in the "ban_info" store. Duplicates are kept, and failures
     * are ignored silently.
     */
    public void addBanNotice(String uid) {
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            MMKV store = KvStore.INSTANCE.mmkvWithId("ban_info");
            String ids = store.getString(key, "");
            ids += uid + ",";
            store.putString(key, ids);
        } catch (Exception e) {
        }
    }

    public void openRedPackage(String redPackageId) {
        try {
            // A per-account, comma-terminated list that isRedPackageOpened checks with contains.
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String ids = KvStore.INSTANCE.getString(key, "");
            ids += redPackageId + ",";
            KvStore.INSTANCE.put(key, ids);
        } catch (Exception e) {
        }
    }

    public boolean isRedPackageOpened(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String ids = KvStore.INSTANCE.getString(key, "");
            return ids.contains(redPackageId);
        } catch (Exception e) {
            return false;
        }
    }

    public void deactivateRedPackage(String redPackageId) {
        try {
            // A list separate from the opened one, so deactivated and opened states are tracked
            // independently.
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String ids = KvStore.INSTANCE.getString(key, "");
            ids += redPackageId + ",";
            KvStore.INSTANCE.put(key, ids);
        } catch (Exception e) {
        }
    }

    public boolean isRedPackageDeactivated(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String ids = KvStore.INSTANCE.getString(key, "");
            return ids.contains(redPackageId);
        } catch (Exception e) {
            return false;
        }
    }

    public void setHasShowMuteStateTips(boolean hasShow, boolean isVoiceMsg) {
        String key;
        // isMuteStateTipsShown picks the prefix the same way, so voice and non-voice tips keep
        // separate flags.
        if (isVoiceMsg) {
            key = "hasShowMuteStateTips_isVoiceMsg_";
        } else {
            key = "hasShowMuteStateTips_";
        }
        KvStore.INSTANCE.put(key + UserInfoConfig.getInstance().id, hasShow);
    }

    public boolean isMuteStateTipsShown(boolean isVoiceMsg) {
        String key;
        if (isVoiceMsg) {
            key = "hasShowMuteStateTips_isVoiceMsg_";
        } else {
            key = "hasShowMuteStateTips_";
        }
        return KvStore.INSTANCE.getBoolean(key + UserInfoConfig.getInstance().id, false);
    }

    public void setAllTaskCompletedShown() {
        // Once set, nothing here resets it.
        KvStore.INSTANCE.put("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, Boolean.TRUE);
    }

    public boolean isAllTaskCompletedShown() {
        return KvStore.INSTANCE.getBoolean("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, false);
    }

    public boolean isBeautySettingsTipsShown() {
        return KvStore.INSTANCE.getBoolean("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, false);
    }

    public void setHasShowBeautySettingsTips(boolean isShown) {
        KvStore.INSTANCE.put("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, isShown);
    }

    public void setPositioningPermissionTime() {
        // Stores a time one day ahead: now plus 86,400,000 ms. The getter returns 0 when it was
        // never set.
        KvStore.INSTANCE.put("savePositioningPermissionTime", System.currentTimeMillis() + 1000 * 60 * 60 * 24);
    }

    public long getPositioningPermissionTime() {
        return KvStore.INSTANCE.getLong("savePositioningPermissionTime", 0);
    }

    public void setReadPhoneStatePermissionTime(long mMillis) {
        // The caller supplies the time; the key is global, not per account.
        KvStore.INSTANCE.put("saveGetReadPhoneStatePermissionTime_", mMillis);
    }

    public long getReadPhoneStatePermissionTime() {
        return KvStore.INSTANCE.getLong("saveGetReadPhoneStatePermissionTime_", 0);
    }

    public void setReceiveCallTime(String time) {
        KvStore.INSTANCE.put("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, time);
    }

    public String getReceiveCallTime() {
        // Kept as a string, defaulting to "0" when unset.
        return KvStore.INSTANCE.getString("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, "0");
    }

    public void setIsPrivateShowShowReport(boolean isReport) {
        KvStore.INSTANCE.put("private_show_report", isReport);
    }

    public boolean isPrivateShowShowReport() {
        // A global flag, true until set to false.
        return KvStore.INSTANCE.getBoolean("private_show_report", true);
    }

    public void setHasClickApplyNameList(boolean hasClick) {
        KvStore.INSTANCE.put("hasClickApplyNameList_" + UserInfoConfig.getInstance().id, hasClick);
    }

    public boolean isApplyNameListClicked() {
        return KvStore.INSTANCE.getBoolean("hasClickApplyNameList_" + UserInfoConfig.getInstance().id, false);
    }

    public void setHasPRemindNotice(boolean hasShow) {
        KvStore.INSTANCE.put("hasPRemindNotice_" + UserInfoConfig.getInstance().id, hasShow);
    }

    public boolean hasPRemindNotice() {
        try {
            // A store error reads as false.
            return KvStore.INSTANCE.getBoolean("hasPRemindNotice_" + UserInfoConfig.getInstance().id, false);
        } catch (Exception e) {
            return false;
        }
    }

    public void setVisitorMode(boolean hasSet) {
        KvStore.INSTANCE.put("hasSetVisitorMode_" + UserInfoConfig.getInstance().id, hasSet);
    }

    public boolean hasSetVisitorMode() {
        return KvStore.INSTANCE.getBoolean("hasSetVisitorMode_" + UserInfoConfig.getInstance().id, false);
    }

    public boolean isInfoVideoToast() {
        // A global flag, true until disableInfoVideoToast runs; nothing here sets it back to true.
        return KvStore.INSTANCE.getBoolean("info_video_toast", true);
    }

    public void disableInfoVideoToast() {
        KvStore.INSTANCE.put("info_video_toast", false);
    }

    public void setVideoSpeedDatingStatus(int status) {
        KvStore.INSTANCE.put("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, status);
    }

    public int getVideoSpeedDatingStatus() {
        // Returns 0 when unset.
        return KvStore.INSTANCE.getInt("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, 0);
    }

    public void setHasShowAutoPickupSettingsTips(boolean isShown) {
        KvStore.INSTANCE.put("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, isShown);
    }

    public boolean isAutoPickupSettingsTipsShown() {
        return KvStore.INSTANCE.getBoolean("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, false);
    }

    private static final String GIFT_EXCESS_SHOW = "gift_excess_show_time_";

    public boolean tryShowGiftExcess() {
        // Shows at most once per calendar day per account: if the stored time is not today, it
        // records now and returns true, so a second call the same day returns false. This uses the
        // blankj TimeUtils, not the one imported above.
        if (!com.blankj.utilcode.util.TimeUtils.isToday(KvStore.INSTANCE.getLong(GIFT_EXCESS_SHOW + UserInfoConfig.getInstance().id, 1710777600000L))) {
            KvStore.INSTANCE.put(GIFT_EXCESS_SHOW + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    private static final String QA_SHOW = "qa_show_time_";

    public boolean tryShowQa() {
        // The same once-a-day gate as tryShowGiftExcess, on its own "qa_show_time_" key.
        if (!com.blankj.utilcode.util.TimeUtils.isToday(KvStore.INSTANCE.getLong(QA_SHOW + UserInfoConfig.getInstance().id, 1710777600000L))) {
            KvStore.INSTANCE.put(QA_SHOW + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    public void setDressFamily(boolean hasClick) {
        KvStore.INSTANCE.put("hasDressFamily_" + UserInfoConfig.getInstance().id, hasClick);
    }

    public boolean hasDressFamily() {
        return KvStore.INSTANCE.getBoolean("hasDressFamily_" + UserInfoConfig.getInstance().id, false);
    }

    public boolean shouldShowDateGuide() {
        // A global "cfg" flag, inverted: true until setDateGuideShown(true) commits.
        return !AccountUtils.getContext().getSharedPreferences("cfg", 0).getBoolean(DATE_GUIDE_KEY, false);
    }

    public void setDateGuideShown(boolean hasShown) {
        SharedPreferences.Editor editor = AccountUtils.getContext().getSharedPreferences("cfg", 0).edit();
        editor.putBoolean(DATE_GUIDE_KEY, hasShown);
        editor.commit();
    }

    /**
     * 设置上次显示 TeenMode 对话框的日期
     * @param teenModeDialogDate 对话框日期
     * @param userId 用户id
     */
    public void setTeenModeDialogDate(String teenModeDialogDate, String userId) {
        // Updates the memo and the store together, keyed by the given userId.
        if (lastShowTeenModeDialogDateMap == null){
            lastShowTeenModeDialogDateMap = new HashMap<>();
        }
        lastShowTeenModeDialogDateMap.put(userId, teenModeDialogDate);
        KvStore.INSTANCE.put("lastShowTeenModeDialogDate_" + userId, teenModeDialogDate);
    }

    /**
     * 获取上次显示 TeenMode 对话框的日期
     */
    public String getLastShowTeenModeDialogDate(String userId) {
        // A miss reads the store, defaulting to the empty string, and caches that result, so later
        // calls for the same userId skip the store.
        if (lastShowTeenModeDialogDateMap != null && lastShowTeenModeDialogDateMap.containsKey(userId)) {
            return lastShowTeenModeDialogDateMap.get(userId);
        } else {
            String dialogDate = KvStore.INSTANCE.getString("lastShowTeenModeDialogDate_" + userId, "");
            if (lastShowTeenModeDialogDateMap == null){
                lastShowTeenModeDialogDateMap = new HashMap<>();
            }
            lastShowTeenModeDialogDateMap.put(userId, dialogDate);
            return dialogDate;
        }
    }
}
