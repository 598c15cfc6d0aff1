/*
 * Gathers the string event tags used across the live room and provides an abstract request
 * callback whose failure path turns errors into bus events. The tags are grouped by feature: PK
 * battles, user and room state, admin changes, gifts and messages, voice-seat tags under the SR
 * prefix, and audio-room PK. Each tag is a compile-time string constant, so it can be used without
 * an instance. Because the class is abstract, only subclasses are created, and each inherits
 * onFailure, which reposts a failed Result and its text under ERROR_EVENT on the messageBus
 * inherited from BaseCallback.
 */
package com.zenlemex.chatapp.m.live;

import com.gj.basemodule.callback.BaseCallback;
import com.gj.basemodule.model.Result;

import tv.zenlemex.core.message.EventMessage;

public abstract class LiveEventKeys extends BaseCallback {

    public static final String ACCOUNT_CHANGE = "onAccountChange";

    /**
     * pk Event Tag
     */
    public static final String PK_ICON_INFO = "onPkIconInfo";
    /**
     * The casing of PK varies across these values: onInvitePk, onPkPunish and onPkIconInfo against
     * onPKStart and onRefusePK. Copy a value exactly rather than rebuilding it from the constant
     * name.
     */
    public static final String INVITE_PK = "onInvitePk";
    public static final String REFUSE_PK = "onRefusePK";
    public static final String PK_START = "onPKStart";
    public static final String PK_PUBLISH = "onPKPublish";
    public static final String PK_END = "onPKEnd";
    public static final String PK_GIFT = "onPKGift";
    public static final String PK_RESULT = "onPKResult";
    public static final String PK_PUNISH = "onPkPunish";
    public static final String PK_CLOSE = "onPKClose";
    public static final String PK_FAIL = "onPKFail";


    /**
     * 错误 Event Tag
     */
    public static final String ERROR_EVENT = "ON_ERROR";

    /**
     * WebSocket 错误
     */
    public static final String WEBSOCKET_ERROR_EVENT = "ON_WEBSOCKET_ERROR";

    public static final String SYS_MESSAGE = "onSysMessage";
    public static final String LOGIN = "onLogin";
    public static final String LOGOUT = "onLogout";
    /**
     * USER_LEVEL_UP and USER_LEVEL_INCREASE are distinct strings, as is MODERATOR_LEVEL_INCREASE,
     * so one cannot stand in for another.
     */
    public static final String USER_LEVEL_UP = "onUserLevelUp";
    public static final String USER_LEVEL_INCREASE = "onUserLevelIncrease";
    public static final String MODERATOR_LEVEL_INCREASE = "onModeratorLevelIncrease";

    public static final String MATERIAL_AWARD = "onMaterialAward";
    public static final String NEW_REWARDS = "onNewRewards";

    /**
     * 用户第一次送花
     */
    public static final String FIRST_SEND_FLOWER = "onFirstSendFlower";

    /**
     * 修改C位信息
     */
    public static final String C_ICON_INFO = "onCIconInfo";
    public static final String CHANGE_ROOM_ICON_PAIRS_INFO = "onChangeRoomIconPairsInfo";
    public static final String NEW_BOX = "onNewBox";
    /**
     * 宝箱过期处理
     */
    public static final String BOX_EXPIRE = "onBoxExpire";

    public static final String MESSAGE_CARD_ACTIVE = "onMessageCardActive";

    /**
     * 直播间相关 Event Tag
     */
    public static final String INIT_ROOM = "onInitRoom";
    public static final String REFRESH_ONLINE_NUM = "onRefreshOnlineNum";
    public static final String PLAY_ANIMATION = "onPlayAnimation";
    public static final String SEND_FLOWER = "onSendFlower";
    public static final String USER_ATTENTION = "onUserAttention";
    public static final String USER_SHARE = "onUserShare";
    /**
     * 横幅 Event Tag
     */
    public static final String NEW_BULLET_BARRAGE = "onNewBulletBarrage";
    /**
     * 更新排行榜
     */
    public static final String NEW_HOT_RANK = "onNewHotRank";
    public static final String NEW_RANK_INFO = "onNewRankInfo";
    /**
     * 视频流相关
     */
    public static final String VIDEO_UNPUBLISH = "onVideoUnpublish";
    public static final String VIDEO_PUBLISH = "onVideoPublish";
    public static final String CONNECT_STATUS = "onConnectStatus";

    public static final String BAN = "onBan";
    /**
     * UNBAN's value capitalises the B (onUnBan), whereas BAN's value is onBan with a lower-case b.
     */
    public static final String UNBAN = "onUnBan";

    public static final String SET_ADMIN = "onSetAdmin";    //设置管理员
    public static final String UNSET_ADMIN = "onUnsetAdmin";    //撤销管理员
    /**
     * Unlike the admin tags just above, the two super-admin values have no on prefix, so any check
     * that expects every tag to begin with on will not match them.
     */
    public static final String SET_CTRL_ADMIN = "setCtrlAdmin";    //设置超管
    public static final String UNSET_CTRL_ADMIN = "unsetCtrlAdmin"; //撤销超管

    public static final String SEND_GIFT = "onSendGift";
    public static final String NEW_PKG_GIFT = "onNewPkgGift";
    public static final String SEND_MSG = "onSendMsg";
    public static final String BROADCAST = "onBroadCast";
    public static final String BOSS_POS_UPDATE = "onBossPosUpdate"; //boss位置更新
    public static final String BE_FANS = "onBeFans"; //成为粉丝
    public static final String SYSTEM_MSG = "onSystemMsg"; //系统通知推送
    public static final String SEND_BARRAGE = "onSendBarrage"; //发送弹幕
    public static final String ACT_BULLET_BARRAGE = "onActBulletBarrage"; //活动横幅
    public static final String HOLD_SCREEN = "onHoldScreen";
    public static final String CANCEL_HOLD_SCREEN = "onCancelHoldScreen";
    public static final String PLATFORM_ANIMATION = "onPlatformAnimation";//平台动画推送
    /**
     * SEND_ANIM_FACE_EVENT (onSendAnimFace) and SEND_ANIM_FACE (sendAnimFace, declared further
     * down) differ only by the on prefix and are two separate tags.
     */
    public static final String SEND_ANIM_FACE_EVENT = "onSendAnimFace";//动画表情
    /**
     * This value and FANS_LEVEL_UP two lines down also lack the on prefix that their neighbours
     * carry.
     */
    public static final String SEND_SOCIAL_GIFT = "sendSocialGift";
    public static final String SOCIAL_RESULT = "onSocialResult"; //连麦结果推送
    public static final String FANS_LEVEL_UP = "fansLevelUp";

    public static final String USERS_UPDATE = "onUsersUpdate";
    public static final String BATCH_LOGGIN = "onBatchLogin";
    public static final String BATCH_LOGGOUT = "onBatchLogout";
    public static final String TI = "onTi";
    public static final String TI_MODERATOR = "onTiModerator";
    public static final String SEND_ANIM_FACE = "sendAnimFace";

    /**
     * Several SR values are shortened compared with their constant names; for example,
     * SR_USER_LEAVE is onSRULeave and SR_INV_AGREE_SUCCESS is onSRInvAgreeSuss. When tracing where
     * a tag is used, search for the value string as well as the name.
     */
    public static final String SR_START = "onSRStart"; //开始通知
    public static final String SR_SCORE = "onSRScore";
    public static final String SR_LOCK_POS = "onSRLockPos"; //锁位通知
    public static final String SR_UNLOCK_POS = "onSRUnlockPos"; //解锁位置通知
    public static final String SR_OFFLINE_CLO = "onSROfflineClo";
    public static final String SR_OPEN_VOICE = "onSROpenVoice"; //用户可开麦推送
    public static final String SR_CLO_VOICE = "onSRCloVoice"; //用户关麦推送
    public static final String SR_USER_LEAVE = "onSRULeave"; //用户下线推送
    public static final String SR_PLAYED_TIME = "onSRPlayedTim";
    public static final String SR_INV = "onSRInv"; //邀请
    public static final String SR_INV_AGREE_SUCCESS = "onSRInvAgreeSuss"; //接受邀请成功
    public static final String SR_INV_AGREE_FAIL = "onSRInvAgreeFail"; //接受邀请失败
    public static final String SR_INV_REFUSE = "onSRInvRefuse"; //拒绝邀请
    public static final String SR_MIX_SUCCESS = "onSRMixSuccess"; //上麦成功
    public static final String SR_MIX_FAIL = "onSRMixFail"; //上麦失败
    public static final String SR_CON_QUEUE = "onSRConQueue"; //成为排麦
    public static final String SR_CON_HANDLING = "onSRConHandling"; //处理上麦

    //语音直播间pk相关
    public static final String UPDATE_AUDIO_TAG = "onUpdateAudioTag";

    /**
     * The audio-room PK tags are separate strings from the video PK tags above. For example,
     * AUDIO_INVITE_PK is onAudioInvitePk, not onInvitePk, so each set is a distinct tag.
     */
    public static final String AUDIO_PK_START = "onAudioPkStart";
    public static final String AUDIO_PK_RESULT = "onAudioPkResult";
    public static final String AUDIO_PK_SCORE_UPDATE = "onAudioPkScoreUpdate";
    public static final String AUDIO_PK_USERS_UPDATE = "onAudioPkUsersUpdate";
    public static final String AUDIO_CANCEL_PK = "onAudioCancelPk";
    public static final String AUDIO_POS_CHANGE = "onAudioPosChange";
    /**
     * The regiment tags keep the mixed casing of their video counterparts: onInvitePkRegiment but
     * onRefusePKRegiment.
     */
    public static final String INVITE_PK_REGIMENT = "onInvitePkRegiment";
    public static final String REFUSE_PK_REGIMENT = "onRefusePKRegiment";
    public static final String AUDIO_INVITE_PK = "onAudioInvitePk";
    public static final String AUDIO_REFUSE_PK = "onAudioRefusePk";

    /**
     * Every subclass gets this failure path unless it overrides onFailure without calling super.
     * In that case the failure no longer reaches the bus.
     */
    @Override
    public void onFailure(Result responseModel, String content) {
        // Builds the EventMessage with the tag first, then the failure text, then the Result. The
        // tag value ON_ERROR is upper case, unlike the camel-case on tags.
        messageBus.post(new EventMessage(ERROR_EVENT, content, responseModel));
    }
}
