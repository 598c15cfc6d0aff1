/*
 * Runs the app's main tabbed screen. It builds a bottom tab bar whose positions depend on check
 * mode and the dynamic-module switch, and swaps one fragment per tab in and out of a single
 * container, found again by tag. Startup timers, config, reward pushes and other events feed a
 * queue of one-at-a-time dialogs: showNextSerialDialog takes the head only while
 * isSerialDialogShowing is false, and a dialog's close path posts OnSerialDialogDismissEvent,
 * which after 500 ms clears the flag and takes the next entry. Alongside, it keeps unread badges,
 * a one-shot location fix, an auto-call timer and login/offline receivers, and routes EventBus,
 * RxBus, push and message-click events to other screens. EventBus handlers receive events only
 * after initData registers the activity, and onDestroy releases all of this.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import cn.lormedex.calridex.ui.dialog.AlertDialogs;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.EditAlbumEvent;
import com.lormedex.calridex.EditBaseInfoEvent;
import com.lormedex.calridex.EditVoiceEvent;
import com.lormedex.calridex.PageChangeEvent;
import com.lormedex.calridex.ShowDatingEvent;
import com.lormedex.calridex.ShowFamilyDetailEvent;
import com.lormedex.calridex.ShowFamilySquareEvent;
import com.lormedex.calridex.ShowPlazaEvent;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.android.util.JumpUtils;
import com.lormedex.calridex.blockinfo.CallCancelEvent;
import com.lormedex.calridex.blockinfo.GetBaseInfoEvent;
import com.lormedex.calridex.blockinfo.MainReadyEvent;
import com.lormedex.calridex.blockinfo.OneKeyFindEvent;
import com.lormedex.calridex.blockinfo.OpenRechargeEvent;
import com.lormedex.calridex.blockinfo.PlaybackSyncEvent;
import com.lormedex.calridex.blockinfo.RewardShowEvent;
import com.lormedex.calridex.blockinfo.ShowHalfWebDialogEvent;
import com.lormedex.calridex.blockinfo.ShowLastRewardEvent;
import com.lormedex.calridex.blockinfo.TabChangedEvent;
import com.lormedex.calridex.common.UnreadCounter;
import com.lormedex.calridex.common.b0.NotificationConfig;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.response.LoginResponse;
import com.lormedex.calridex.x.UrlJumper;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.e.DismissDialogEvent;
import com.calridex.audiochat.onevone.helper.CallHelper;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.CloseableActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.AutoSayHiDialogEvent;
import com.gj.basemodule.common.DaySignDialogEvent;
import com.gj.basemodule.common.HeartDialogEvent;
import com.gj.basemodule.common.MakeMoneyDialogEvent;
import com.gj.basemodule.common.NotificationDialogEvent;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.common.OnKeyFindDialogEvent;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.ShowAutoSayHiDialogEvent;
import com.gj.basemodule.common.ShowMakeMoneyDialogEvent;
import com.gj.basemodule.common.ShowMatchGuideDialogEvent;
import com.gj.basemodule.common.ShowNotificationDialogNewEvent;
import com.gj.basemodule.common.ShowPreventFrauDialogEvent;
import com.gj.basemodule.common.ShowQADialogEvent;
import com.gj.basemodule.common.ShowTeenModeEvent;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.network.DefaultObserver;
import com.gj.basemodule.network.ResponseObserver;
import com.gj.basemodule.danmu.WebPageLauncher;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.listener.DialogCallback;
import com.gj.basemodule.listener.TabFragmentListener;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.OnShowTaskCenterDialogEvent;
import com.gj.basemodule.model.OnVideoSpeedStatusEvent;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.DefaultObserver;
import com.gj.basemodule.notice.NoticeClickEvent;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.SingleTabWidgetHelp;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BadgeUtils;
import com.gj.basemodule.utils.LogUploader;
import com.gj.basemodule.utils.NotificationPermissionUtils;
import com.gj.basemodule.utils.ResUtils;
import com.gj.basemodule.utils.TimeConfigUtils;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.utils.TimerManager;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.websocket.service.WebSocketServiceManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.intimacy.IntimacyHelper;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.TimRoomManager;
import com.gj.rong.utils.ConversationUtils;
import com.gj.rong.utils.MessageClickBus;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.NotificationReminder;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.data.DynamicSource;
import com.zenlemex.chatapp.j.j.DynamicPublisher;
import com.zenlemex.chatapp.markers.AutoSayHiEvent;
import com.zenlemex.chatapp.markers.HeartRecommendEvent;
import com.zenlemex.chatapp.markers.InstallApkEvent;
import com.zenlemex.chatapp.markers.LocationGrantedEvent;
import com.zenlemex.chatapp.markers.MakeMoneyEvent;
import com.zenlemex.chatapp.markers.OneKeyFindConfirmEvent;
import com.zenlemex.chatapp.markers.OneKeyFindFilterEvent;
import com.zenlemex.chatapp.markers.OpenJumpEvent;
import com.zenlemex.chatapp.markers.OpenWebUrlEvent;
import com.zenlemex.chatapp.markers.PublishImageDynamicEvent;
import com.zenlemex.chatapp.markers.PublishVideoDynamicEvent;
import com.zenlemex.chatapp.markers.RepublishDynamicEvent;
import com.zenlemex.chatapp.markers.RequestLocationEvent;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.repository.MatchManager;
import com.zenlemex.chatapp.match.model.ChatMainViewModel;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.mine.setting.ReportDetailActivity;
import com.zenlemex.chatapp.mine.setting.teenager.TeenModeExplainActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.model.UserBlockResult;
import com.zenlemex.chatapp.repository.FamilyRepository;
import com.lormedex.calridex.data.repository.UserRepository;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.ugcupload.demo.videoupload.impl.TXUGCPublishOptCenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import e.f.a.c.AppRepository;

import e.f.a.c.q1.AppLatestVersion;
import e.i.b.g.MessageConstants;
import e.i.b.j.ConversationEvent;
import e.i.b.j.IMUnreadCountEvent;
import e.i.b.j.NewMessageEvent;
import e.i.b.j.TXCallMessageEvent;
import e.i.b.m.ImMessageManager;
import e.i.b.n.ImCacheHelper;
import e.i.c.ImLoginManager;
import e.k.b.RealPersonAuth;
import e.p.a.Logger;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.gj.basemodule.g.ImageLoader;
import j.a.a.f.LogUtil;
import j.a.a.g.FileDownloader;
import j.a.a.g.p.FileSaveFunction;
import tv.common.core.network.response.VideoActionResponse;
import j.a.a.h.SenseConfig;
import j.a.a.h.SenseResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.ErrorResumeFunction;
import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.HashUtils;
import tv.zenlemex.core.util.KvStore;

/**
 * Registered with ARouter under this path, so other modules can open it by route string; start()
 * and startWithFinishFlag() are the direct entry points.
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {

    /**
     * Tab positions are static so other screens can read them, and -1 marks a tab that was not
     * built. initTabs hands them out in display order, e.g. normal mode with the dynamic module on
     * gives dynamic 0, message 1, friends 2, dating 3, me 4, while check mode gives friends 0,
     * message 1, me 2.
     */
    public static int dynamicTabIndex = -1;

    /**
     * 线上视频约会的索引
     */
    public static int datingTabIndex = -1;

    /**
     * 消息页的索引
     */
    public static int messageTabIndex = -1;

    /**
     * 跳转房间类型
     */
    public static final int JUMP_TYPE_ROOM = 1;
    /**
     * 跳转消息页类型
     */
    public static final int JUMP_TYPE_MESSAGE = 2;
    /**
     * 我的页的索引
     */
    public static int meTabIndex = -1;
    /**
     * 首页的索引
     */
    public static int friendsTabIndex = -1;
    /**
     * 直播间首页的索引
     */
    public static int liveTabIndex = -1;

    /**
     * 配置是否加载成功
     */
    public static boolean configLoaded = false;

    /**
     * 跳转类型
     */
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    /**
     * 跳转数据
     */
    public static final String EXTRA_JUMP_DATA = "extra_jump_data";
    /**
     * 是否从H5来
     */
    public static final String EXTRA_FROM_H5 = "extra_from_h5";
    /**
     * 家族跳转
     */
    public static final String EXTRA_JUMP_FAMILY_TYPE = "extra_jump_family_type";

    private SingleTabWidget mainTabs;
    private SingleTabWidgetHelp tabHelper;
    private SingleTabWidget.OnTabChangedListener tabChangedListener;
    private ImageView tabsImage;
    private CornerImageView newMessageAvatar;
    private ImageView messageTipImage;
    //Fragment
    private final String fragmentTagFormat = "MainFragment_%s";
    /**
     * Tab the listener last accepted. It is -1 until the first accepted change after initTabs, and
     * together with lastTabChangeTime it drives the 200 ms repeat filter.
     */
    public int currentTabIndex = -1;

    /**
     * Pending serial dialogs, held as marker events that showNextSerialDialog maps to dialogs. The
     * field is not final because the prepend paths build a new queue with the urgent item first
     * and drain the old one into it, e.g. [A, B] plus urgent X becomes [X, A, B].
     */
    protected LinkedBlockingQueue<Object> dialogQueue = new LinkedBlockingQueue<>();

    private Fragment currentUserFragment;

    /**
     * Starts at 2 and is overwritten by checkAppUpdate only when the server reports a newer
     * version code.
     */
    private int fixPackVersion = 2;
    private AppRepository appUpdateChecker;

    /**
     * Kept so that onDestroy unregisters exactly the instances that were registered.
     */
    private LoginStatusChangeReceiver loginStatusReceiver;
    private UserOffLineReceiver userOfflineReceiver;

    //loc
    private AMapLocationClient locationClient;
    /**
     * isLocating and hasLocation keep startLocation from overlapping. isLocating is true from the
     * start of a request until the listener callback, onPause or releaseLocation. hasLocation
     * turns true after the first successful fix and stays true.
     */
    private boolean isLocating;
    /**
     * Set in onDestroy so that a fix arriving after teardown is dropped by the listener.
     */
    private boolean locationStopped = false;

    /**
     * Tab whose fragment is currently shown. A value of -1 makes showTabFragment skip hiding, and
     * initTabs sets it to 0 before the first selection.
     */
    private int lastTabIndex = -1;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private long lastTabChangeTime = 0;
    /**
     * True from the moment a queued dialog is taken until onSerialDialogTick,
     * resetSerialDialogFlag or the unknown-type branch clears it. While it is true, new entries
     * wait in the queue.
     */
    private boolean isSerialDialogShowing = false;//dialog是否正在显示
    /**
     * Cleared in onStop and set in onResume. While it is false, only RewardShowEvent and
     * NotificationDialogEvent entries leave the queue.
     */
    private boolean isForeground = true;//是否是前台

    //当前正在展示的dialog
    private CommonDialog currentDialog;
    private boolean hasLocation = false;
    /**
     * Only read by getCurrentTabTag. No code here assigns it besides its initializer.
     */
    private boolean isAntiAddictionMode = false;

    /**
     * Held so that showLiveFullWebDialog can skip while one is showing and onDestroy can dismiss
     * it. Its dismiss listener clears it.
     */
    private LiveFullWebViewDialog liveFullWebDialog;
    //跳转请求码  赚钱
    public static final int REQUEST_CODE_EARN_MONEY = 819;

    private static final String VALUE_WITHDRAW = "withdraw";
    /**
     * Passed to the unknown-sources dialog. The matching onActivityResult branch retries
     * installing the APK at pendingInstallApkPath.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISSION = 2184;
    /**
     * Set by the install rationale, then consumed and cleared on the next
     * REQUEST_CODE_INSTALL_PERMISSION result.
     */
    private String pendingInstallApkPath;
    private boolean imSynced = false;
    private boolean isRequestingTim = false;
    /**
     * Last half-height web dialog opened. Its isShowing() check stops a second one from opening on
     * top.
     */
    private LiveHalfWebViewDialog liveHalfWebDialog;
    /**
     * taskIds strings of task rewards already seen once; see the RewardShowEvent handler.
     */
    private Set<String> rewardTaskIds = new HashSet<>();

    /**
     * Created lazily by getChatViewModel. Read it through that getter, because the field stays
     * null until the first call.
     */
    public ChatMainViewModel chatMainViewModel;
    private UserRepository userDataManager;

    /**
     * 跳转登录
     */
    private void onLoginDialogClick(DialogInterface dialog, int which) {
        // Second button of the offline dialog built in onUserOffline; it sends the user to the
        // login flow.
        LoginHelper.startLogin(this, true, false);
    }

    /**
     * 跳转到首页
     *
     * @param context
     * @param isFinish 是否kill进程
     */
    public static void startWithFinishFlag(Context context, boolean isFinish) {
        // Only onNewIntent reads the isFinish extra, so the flag takes effect only when an
        // instance already exists. With true, handleFinishIntent finishes the activity and kills
        // the process.
        Intent intent = createIntent(context);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    /**
     * 跳转到首页
     *
     * @param context
     */
    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    private static Intent createIntent(Context context) {
        // CLEAR_TOP together with SINGLE_TOP reuses a running instance: activities above it are
        // finished and the intent arrives through onNewIntent instead of a new instance being
        // created. NEW_TASK lets callers pass a non-activity context.
        Intent intent = new Intent(context, ChatMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void startMatchSession(Long aLong) throws Exception {
        // Fired by the 5-second timer in initData, whose tick value is not read. onStop makes the
        // same showGuideOnce call.
        MatchManager.getInstance().showGuideOnce(this);
    }

    /**
     * 消息未读数变化监听
     */
    private void onUnreadCountChanged(Integer count) {
        // Observed from UnreadCounter's LiveData in setEventsListeners. The me-tab dot is driven
        // by UnreadCounter.INSTANCE.getCount(), read afresh here, while the delivered count only
        // decides the -1 refetch.
        LogUtil.d(TAG, "首页onResume未读消息数: " + count);
        updateMessageBadge(UnreadCounter.INSTANCE.getCount());
        // An unread count of -1 also triggers fetchCustomerUnreadCount() on the view model.
        if (count == -1) {
            getChatViewModel().fetchCustomerUnreadCount();
        }
    }

    /**
     * 消息页点击新消息提醒
     */
    private void onNewMessageTipClick(View view) {
        // Selecting the tab through mainTabs lets the tab listener switch fragments the usual way.
        // Both tip views are then hidden until the next NewMessageEvent shows them.
        mainTabs.setCurrentTab(messageTabIndex);
        newMessageAvatar.setVisibility(View.GONE);
        messageTipImage.setVisibility(View.GONE);
    }

    /**
     * 更新未读消息计数badge
     *
     * @param num 未读消息数量
     */
    private void updateUnreadBadge(int num) {
        // Badge for the message tab. The shown number adds UserInfoConfig.newMessageNum to num,
        // e.g. 40 IM unread plus 5 gives 45. Above 99 the text reads "99+" and isOver99Unread
        // turns true. The launcher-icon badge is set before the logged-in check, so it is updated
        // even when logged out.
        View messageTab = mainTabs.getChildAt(messageTabIndex);
        TextView messageBadgeTv = messageTab.findViewById(com.tianliao2025.liaotian.R.id.pop_number);
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            num = num + UserInfoConfig.getInstance().newMessageNum;
        }
        // The brand is lower-cased so the match ignores case. The two listed brands get their icon
        // badge through JPush, and every other brand uses BadgeUtils.
        String brand = Build.BRAND.toLowerCase();
        if (brand.equals("huawei") || brand.equals("honor")) {
            JPushInterface.setBadgeNumber(AccountUtils.getContext(), num);
        } else {
            BadgeUtils.setBadgeCount(num, AccountUtils.getContext());
        }
        LogUtil.d(TAG, "小红点607:" + num);
        // Logged-out users see no tab badge, and the over-99 flag is reset so the next large count
        // repaints.
        if (AppPreferences.getInstance().logged) {
            isOver99Unread = num > 99;
            messageBadgeTv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            messageBadgeTv.setText(num > 99 ? "99+" : "" + num);
        } else {
            isOver99Unread = false;
            messageBadgeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Set by updateUnreadBadge. The IMUnreadCountEvent handler reads it to skip repainting while
     * the count stays above 100.
     */
    private boolean isOver99Unread;

    private void showAutoSayHiDialog() {
        // Queue step for AutoSayHiDialogEvent: it only posts AutoSayHiEvent. isSerialDialogShowing
        // stays true until some code posts OnSerialDialogDismissEvent.
        EventBus.getDefault().post(new AutoSayHiEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenJumpEvent event) {
        UrlJumper.jump(this, event.getJump());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NoticeClickEvent event) {
        //优先跳转web地址
        if (!TextUtils.isEmpty(event.getNotice().getUrl()) && !Objects.equals(event.getNotice().getUrl(), "0")) {
            JumpUtils.openWebPage(this, event.getNotice().getUrl());
        } else {
            // Without a usable url, meaning empty or the literal "0", a conversation with the
            // notice's sender is opened. systemId and type are fixed values passed through to
            // RongConversationActivity.
            IMUserInfo iMUserInfo = new IMUserInfo();
            iMUserInfo.uid = event.getNotice().getUid();
            iMUserInfo.headPic = event.getNotice().getHeadPic();
            iMUserInfo.nickname = event.getNotice().getNickname();
            iMUserInfo.systemId = 2;
            iMUserInfo.type = 1;
            RongConversationActivity.start(this, iMUserInfo, false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenWebUrlEvent event) {
        String url = event.getUrl();
        // In check mode, web jumps are dropped entirely, and an empty url is ignored in every
        // mode.
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            JumpUtils.openWebPage(this, url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditAlbumEvent event) {
        // Loads the current user's albums first and only then opens the editor with them.
        // AutoDispose drops the result if the activity is destroyed in between.
        MineRepository.getInstance()
                .fetchAlbums(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(photoGalleryBeans -> ARouter.getInstance()
                        .build("/chat/EditAlbumActivity")
                        .withParcelableArrayList("gallery", (ArrayList) photoGalleryBeans)
                        .navigation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppBackgroundEvent event) {
        LogUtil.e(TAG, "应用切到后台");
        TimerManager timerManager = TimerManager.getInstance();
        // Going to the background pauses the timer only when isRunning() is true and isPaused() is
        // false, so a paused timer is not paused twice.
        if (timerManager.isRunning() && !timerManager.isPaused()) {
            LogUtil.d("TimerSys", "应用进入后台，暂停定时器");
            timerManager.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnSerialDialogDismissEvent event) {
        // The 500 ms timer separates one dialog's close from the next one's open. If the activity
        // is destroyed before it fires, doOnDispose still clears isSerialDialogShowing. Each post
        // starts its own timer, and each tick can take another entry.
        LogUtil.d("mmmm", "下一个事件755");
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(this::resetSerialDialogFlag)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSerialDialogTick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DismissDialogEvent event) {
        // Closes the reward dialog tracked through the DialogCallback onShown hooks, if there is
        // one, and forgets it.
        BaseDialog dialog = currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        currentDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowNotificationDialogNewEvent event) {
        LogUtil.e("mmmm", "塞入下一个事件763");
        // Queued only when the top activity is a RongConversationActivity. Clearing the flag first
        // lets showNextSerialDialog take the head even while another serial dialog is open. The
        // head is this entry only when the queue was empty.
        if (!(BaseApp.getTopActivity().get() instanceof RongConversationActivity)) {
            return;
        }
        dialogQueue.offer(new NotificationDialogEvent());
        isSerialDialogShowing = false;
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMakeMoneyDialogEvent event) {
        LogUtil.e("mmmm", "塞入下一个事件770");

        // Appended at the tail. It opens at once only when no serial dialog is open and no earlier
        // entry is waiting.
        dialogQueue.offer(new MakeMoneyDialogEvent());
        showNextSerialDialog();
    }

    //塞入连续dialog的队列
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowAutoSayHiDialogEvent event) {
        LogUtil.e("mmmm", "塞入下一个事件760");
        dialogQueue.offer(new AutoSayHiDialogEvent());
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OneKeyFindEvent event) {
        LogUtil.e("mmmm", "塞入下一个事件103");
        //塞入下一个dialog
        dialogQueue.offer(new OnKeyFindDialogEvent());
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMatchGuideDialogEvent event) {
        // Ignored once the activity is finishing or destroyed.
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        // The guide moves to the front: a fresh queue gets the marker, then every pending entry in
        // order, e.g. [DaySign, Heart] becomes [MatchGuide, DaySign, Heart].
        LinkedBlockingQueue<Object> oldQueue = dialogQueue;
        LinkedBlockingQueue<Object> newQueue = new LinkedBlockingQueue<>();

        //首先放入匹配引导弹窗
        newQueue.offer(new ShowMatchGuideDialogEvent());
        //复制到新队列
        Object item = oldQueue.poll();
        while (item != null) {
            newQueue.offer(item);
            item = oldQueue.poll();
        }
        dialogQueue = newQueue;

        showNextSerialDialog();
    }

    /**
     * 获取直播tab的tag
     *
     * @return
     */
    private String getCurrentTabTag() {
        // Tag for the live tab's fragment. Teen mode picks the anti-addiction or teen form, and
        // otherwise the live form is used. With liveTabIndex at -1 the live form is
        // "MainFragment_live_-1".
        String currentTabTag;
        if (AppPreferences.getInstance().isTeenMode) {
            currentTabTag = (isAntiAddictionMode ? getAntiAddictionTag() : getTeenTag());
        } else {
            currentTabTag = getLiveTag();
        }
        return currentTabTag;
    }

    /**
     * 获取防沉迷页面的tag
     *
     * @return
     */
    private String getAntiAddictionTag() {
        return String.format(fragmentTagFormat, "anti_" + liveTabIndex);
    }

    /**
     * 获取直播页面的tag
     *
     * @return
     */
    private String getLiveTag() {
        return String.format(fragmentTagFormat, "live_" + liveTabIndex);
    }

    /**
     * 获取青少年模式页面的tag
     *
     * @return
     */
    private String getTeenTag() {
        return String.format(fragmentTagFormat, "teen_" + liveTabIndex);
    }

    /**
     * Not cancelable and single-button, so the positive button is the only way out. onCleanClick
     * then clears the flag that onCreate checks, so the dialog appears once.
     */
    private void showCleanCacheDialog() {
        //    设置清理缓存
        new CommonDialog.AlertBuilder(mActivity)
                .setMessage(com.lormedex.calridex.R.string.long_no_login_clear)
                .setGravity(Gravity.START)
                .setCancelable(false)
                .setPositiveListener(v -> onCleanClick(v)).setSingleButton(true)
                .create().show();
    }

    private void onCleanClick(View v) {
        // Chains the notification-permission prompt onto the clean dialog's button, then clears
        // the need-show-clean flag.
        checkNotificationPermission();
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallCancelEvent event) {
        // Closes CloseableActivity instances and open conversation screens first, so that the
        // conversation opened below is the only one. With no time, the conversation opens with an
        // empty note.
        finishOtherActivities(BaseApp.getTopActivity().get());
        String callTime = event.getTime();
        int type = event.getType();
        String uid = event.getUid();
        boolean isOneKeyMatch = event.isOneKeyMatch();
        if (TextUtils.isEmpty(callTime)) {
            RongConversationActivity.startWithNote(mActivity, uid, "", "", false, true, 2, null, false, "", -1);
        } else {
            // With a time, its first 16 characters go into the note, so callTime needs at least 16
            // characters or subSequence throws. Type 1 picks the audio cancel text, and any other
            // type picks the video text.
            String content;
            if (type == 1) {
                content = "于" + callTime.subSequence(0, 16) + AccountUtils.getString(com.tianliao2025.liaotian.R.string.audio_call_cancel_content);
            } else {
                content = "于" + callTime.subSequence(0, 16) + AccountUtils.getString(com.tianliao2025.liaotian.R.string.video_call_cancel_content);
            }

            RongConversationActivity.startWithNote(mActivity, uid, "", "", false, true, 2, null, isOneKeyMatch, content, type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PublishVideoDynamicEvent event) {
        // onPublishStart is paired with onPublishEnd in both onSuccess and onFailure.
        // onImagesFailure is left empty for this video publish.
        DynamicSource.getInstance().onPublishStart();
        DynamicPublisher.getInstance().publishVideo(this,
                event.getContent(),
                event.getVideoPath(),
                event.getCoverPath(),
                new DynamicPublisher.PublishCallback() {
                    @Override
                    public void onFailure(String videoPath, String coverPath) {
                        LogUtil.e(TAG, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                        DynamicSource.getInstance().onPublishEnd();
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e(TAG, "发布动态成功");
                        DynamicSource.getInstance().onPublishEnd();
                    }

                    @Override
                    public void onImagesFailure(String content, List<AlbumBean> albumBeans) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PublishImageDynamicEvent event) {
        // Mirror of the video handler: here onImagesFailure ends the publish state, and onFailure
        // does nothing.
        DynamicSource.getInstance().onPublishStart();
        DynamicPublisher.getInstance().publishImages(this,
                event.getContent(),
                event.getImages(),
                new DynamicPublisher.PublishCallback() {
                    @Override
                    public void onImagesFailure(String content, List<AlbumBean> albumBeans) {
                        LogUtil.e(TAG, "发布动态失败 content:" + content + " albumBeans size:" + albumBeans.size());
                        DynamicSource.getInstance().onPublishEnd();
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.e(TAG, "发布动态成功");
                        DynamicSource.getInstance().onPublishEnd();
                    }

                    @Override
                    public void onFailure(String videoPath, String coverPath) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RepublishDynamicEvent event) {
        DynamicSource.getInstance().republish(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackSyncEvent event) {
    }

    private void showNotificationPermissionDialog(List permissions) {
        // Runs when the location request is denied. It records the positioning-permission time and
        // shows a permission dialog with the single notification_tip_2 message.
        AppPreferences.getInstance().setPositioningPermissionTime();
        ArrayList<String> messages = new ArrayList<>();
        messages.add(AccountUtils.getString(com.lormedex.calridex.R.string.notification_tip_2));
        NotificationHelperBase.showPermissionDialog(this, messages);
    }

    private void onTeenExplainClick(CommonDialog teenDialog, View view) {
        // Opens the explanation screen, then dismisses the teen dialog, whose dismiss listener
        // advances the queue.
        TeenModeExplainActivity.LAUNCHER.start(this);
        teenDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowPreventFrauDialogEvent event) {
        // Queued here. showNextSerialDialog shows it only if the message tab is current when the
        // entry reaches the head, and otherwise skips it.
        dialogQueue.offer(new ShowPreventFrauDialogEvent());
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnShowTaskCenterDialogEvent event) {

        startTaskCenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowPlazaEvent event) {
        //跳转广场
        mainTabs.setCurrentTab(dynamicTabIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowDatingEvent event) {
        //跳转视频约会
        mainTabs.setCurrentTab(datingTabIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditVoiceEvent event) {
        RecordVoiceActivity.start(mActivity, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditBaseInfoEvent event) {
        // BaseInfoConvertor.merge turns the stored baseInfo into the list the tag editor takes;
        // the editor is started for result with request code 0.
        ArrayList<BaseInfoModel.BaseInfo> baseInfoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.startForResult(mActivity, 0, baseInfoList);
    }

    /**
     * Unlike loadMfConfig, this downloads without checking whether the file exists. The local name
     * is the MD5 of the URL inside the app's external files dir, so one URL always maps to one
     * file. When getExternalFilesDir returns null, nothing is downloaded.
     */
    private void onBaseInfoEvent(GetBaseInfoEvent event) throws Exception {
        String baseInfoUrl = MFConfig.getInstance().baseInfo;
        Log.d(TAG, "setEventsListeners() GetBaseInfoEvent");
        if (!TextUtils.isEmpty(baseInfoUrl)) {
            final String baseInfoFileName = HashUtils.md5(baseInfoUrl);
            final File file = BaseApp.mContext.getExternalFilesDir(null);
            if (file != null) {
                String baseInfoPath = file.getAbsolutePath() + File.separator + baseInfoFileName;
                downloadBaseInfo(baseInfoUrl, baseInfoPath);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUnreadCountEvent event) {
        // Sticky, so the last count is delivered right after registration in initData. Above 100,
        // repainting happens only on the first crossing: while logged in, 120 sets isOver99Unread
        // through updateUnreadBadge, and a following 130 is skipped. Counts of 100 or less,
        // including the -1 sent by onLogout, reset the flag and repaint.
        int count = event.c;
        LogUtil.d(TAG, "IMUnreadCountEvent count:" + count);
        if (count > 100) {
            if (!isOver99Unread) {
                LogUtil.d(TAG, "IMUnreadCountEvent unSet");
                updateUnreadBadge(count);
            }
        } else {
            LogUtil.d(TAG, "IMUnreadCountEvent count <= 100");

            isOver99Unread = false;
            updateUnreadBadge(count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenRechargeEvent event) {
        // Opens the recharge page for result with the base class's REQUEST_CODE, then records the
        // click through OperationHelper.
        String rechargeUrl = WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW;
        UrlActivity.startForResult(mActivity, rechargeUrl, false, BaseMFragmentActivity.REQUEST_CODE, true);
        OperationHelper.build().onEvent("NEWS CilckRechargeButtonOfMine");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TXCallMessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ConversationEvent event) {
    }

    /**
     * Called from onCreate only when logged in. It fetches the model description and passes it to
     * processSenseModel.
     */
    private void uploadSenseModelOnStart() {
        AppRepository.getInstance().getSenseModel()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<SenseModel>() {
                    @Override
                    public void onNext(SenseModel senseModel) {
                        processSenseModel(senseModel);
                    }
                });
    }

    /**
     * Prefers the local copy: an existing file is used as it is, and otherwise the URL is
     * downloaded and written to that same file. A failed download, or one without bytes, is
     * filtered out, so nothing further runs and the ready flag stays unset.
     */
    private void processSenseModel(SenseModel senseModel) {
        SenseResourceManager instance = SenseResourceManager.getInstance(AccountUtils.getContext());
        instance.findLocalModel(senseModel)
                .subscribeOn(Schedulers.io())
                .flatMap(obj -> {
                    if (obj.exists) {
                        //本地文件已存在
                        return Observable.just(obj.file);
                    }
                    return FileDownloader.getInstance().download(senseModel.getUrl())
                            .onErrorResumeNext(new ErrorResumeFunction<>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(result -> result.success && result.bytes != null)
                            .map(result -> result.bytes)
                            .map(new FileSaveFunction(obj.file));
                })
                .flatMap(file -> instance.loadModel(file))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<SenseConfig>() {
                    @Override
                    public void onNext(SenseConfig config) {
                        // Once the model loads, the static ready flag is raised and the live
                        // module is told through LiveRouteService.
                        sensetime.senseme.com.effects.utils.SenseModelUtils.isModelReady = true;
                        ARouter.getInstance()
                                .navigation(LiveRouteService.class)
                                .onBeautyModelReady();
                    }
                });
    }

    private void showNextSerialDialog() {
        // Steps: return if a dialog is open or the queue is empty. In the background, keep every
        // entry except RewardShowEvent and NotificationDialogEvent. Otherwise take the head, set
        // the flag and dispatch by type. Peeking before polling leaves a held-back entry at the
        // head until onResume calls again.
        LogUtil.d(TAG, "showSerialDialog() called mIsShowSerialDialog: " + isSerialDialogShowing + ", queueSize:" + dialogQueue.size());
        //当前是否有dialog
        if (isSerialDialogShowing) {
            return;
        }
        //是否还有等待展示的dialog
        Object dialogEvent = dialogQueue.peek();
        if (dialogEvent == null) {
            return;
        }
        if (!(dialogEvent instanceof RewardShowEvent) && !isForeground && !(dialogEvent instanceof NotificationDialogEvent)) {
            LogUtil.d(TAG, "showSerialDialog() called 不是红包 && 不在顶部", true);
            return;
        }
        dialogEvent = dialogQueue.poll();
        if (dialogEvent == null) {
            return;
        }

        // The flag is set before dispatch. Branches that skip their dialog post
        // OnSerialDialogDismissEvent, so even a skipped entry waits the 500 ms timer before the
        // next one.
        isSerialDialogShowing = true;
        LogUtil.d(TAG, "showSerialDialog() called mIsShowSerialDialog:");

        if (dialogEvent instanceof ShowTeenModeEvent) {
            showTeenModeDialog();
        } else if (dialogEvent instanceof RewardShowEvent) {
            // In check mode, reward, heart, make-money and auto say-hi entries are dropped by
            // posting the dismiss event at once.
            if (AppConfig.getInstance().isCheckMode()) {
                LogUtil.e(TAG, "审核模式不显示红包");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                RewardShowEvent rewardShowEvent = (RewardShowEvent) dialogEvent;
                // isTask() selects the task-reward dialog, which takes only taskIds. Other rewards
                // take both taskIds and the reward list.
                if (rewardShowEvent.isTask()) {
                    showRewardEnvelope(rewardShowEvent.getBean().taskIds);
                } else {
                    showRedEnvelope(rewardShowEvent.getBean().taskIds, rewardShowEvent.getBean().list);
                }
            }
        } else if (dialogEvent instanceof DaySignDialogEvent) {
            showDaySignDialog();
        } else if (dialogEvent instanceof HeartDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                LogUtil.e(TAG, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showHeartDialog();
            }
        } else if (dialogEvent instanceof NotificationDialogEvent) {
            //通知栏
            showNotificationDialog();
        } else if (dialogEvent instanceof MakeMoneyDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                LogUtil.e(TAG, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showMakeMoneyDialog();
            }
        } else if (dialogEvent instanceof AutoSayHiDialogEvent) {
            //自动打招呼弹窗
            if (AppConfig.getInstance().isCheckMode()) {
                LogUtil.e(TAG, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showAutoSayHiDialog();
            }
        } else if (dialogEvent instanceof ShowMatchGuideDialogEvent) {
            //展示匹配引导弹窗
            CardAnimationFirstActivity.start(mActivity);
        } else if (dialogEvent instanceof ShowPreventFrauDialogEvent) {
            //涉诈弹窗
            if (currentTabIndex == messageTabIndex) {
                showPreventFraudDialog();
            } else {
                // Off the message tab, the fraud notice is neither shown nor re-queued; the
                // dismiss post moves on.
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            }
        } else if (dialogEvent instanceof OnKeyFindDialogEvent) {
            //展示一键找对象弹窗
            showOneKeyFindDialog();
        } else if (dialogEvent instanceof ShowQADialogEvent) {
            AlertDialogs.showQaQuizOffer(mActivity);
        } else {
            // An unknown type clears the flag and recurses, so it is discarded without the 500 ms
            // wait.
            isSerialDialogShowing = false;
            showNextSerialDialog();
        }
    }

    private void showRedEnvelope(String taskIds, List<RewardShowBean.RewardList> list) {
        LogUtil.d(TAG, "showRedEnvelope() called with: taskIds = [" + taskIds + "]", true);
        // The reward dialog opens on the top activity, which may be a screen other than this one.
        if (BaseApp.getTopActivity().get() == null) {
            return;
        }
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .showRedEnvelope(BaseApp.getTopActivity().get(), taskIds, list, new DialogCallback() {
                    @Override
                    public void onShown(@NotNull CommonDialog dialog) {
                        // The queue goes on when this dialog closes (onClosed()), one dialog at a time.
                        currentDialog = dialog;
                    }

                    @Override
                    public void onNothingToShow() {
                        // Posting the dismiss event when nothing is shown keeps the queue moving
                        // past an empty reward.
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                        currentDialog = null;
                    }

                    @Override
                    public void onClosed() {
                        currentDialog = null;
                        LogUtil.e("mmmm", "发送下一个事件838");

                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
    }

    private void showRewardEnvelope(String id) {
        LogUtil.d(TAG, "showRewardEnvelope() called with: taskIds = [" + id + "]", true);

        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .showTaskReward(BaseApp.getTopActivity().get(), id, new DialogCallback() {
                    @Override
                    public void onShown(@NotNull CommonDialog dialog) {
                        // Here only close callback onClosed() advances the queue; onShown() and
                        // onNothingToShow() just track the current dialog.
                        currentDialog = dialog;
                    }

                    @Override
                    public void onNothingToShow() {
                        currentDialog = null;
                    }

                    @Override
                    public void onClosed() {
                        currentDialog = null;
                        LogUtil.e("mmmm", "发送下一个事件1044");

                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
    }

    /**
     * Timer callback from the dismiss handler. Clearing the flag and calling showNextSerialDialog
     * is what advances the queue.
     */
    private void onSerialDialogTick(Long aLong) throws Exception {
        isSerialDialogShowing = false;
        LogUtil.d(TAG, "onMainEvent() onNext mIsShowSerialDialog: " + isSerialDialogShowing);
        showNextSerialDialog();
    }

    /**
     * 跳转逻辑
     */
    private void handleJumpIntent(Intent intent) {
        // Called from initData for the launch intent and from onNewIntent. Type 1 needs non-empty
        // data and opens that room at once. Type 2 waits 600 ms before selecting the message tab.
        // Other types do nothing here.
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String jumpData = intent.getStringExtra(EXTRA_JUMP_DATA);
        intent.getBooleanExtra(EXTRA_FROM_H5, false);
        LogUtil.d("jjj", "jumpType = " + jumpType + "  roomId = " + jumpData);
        if (jumpType == JUMP_TYPE_ROOM && !TextUtils.isEmpty(jumpData)) {
            RoomChatActivity.launcher.start(this, jumpData);
        } else if (jumpType == JUMP_TYPE_MESSAGE) {
            postDelayed(() -> {
                showMessageTab();
            }, 600L);
        }
        // After an SMS wake-up, a recall statistic is sent for the current user unless the id is
        // empty or "0".
        if (LoginHelper.isFromSmsWakeup()) {
            String uid = UserInfoConfig.getInstance().id;
            if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, "0")) {
                getChatViewModel().sendRecallStat(uid);
            }
        }
    }

    /**
     * doOnDispose action of the dismiss timer. It runs when AutoDispose cancels the timer at
     * ON_DESTROY before the timer fires.
     */
    private void resetSerialDialogFlag() throws Exception {
        isSerialDialogShowing = false;
        LogUtil.d(TAG, "onMainEvent() dispose mIsShowSerialDialog: " + isSerialDialogShowing);
    }

    private void handleFinishIntent(Intent intent) {
        // A null intent is ignored. killProcess ends the app right after finish, so nothing later
        // in onNewIntent runs.
        if (intent == null) {
            return;
        }
        boolean isFinish = intent.getBooleanExtra("isFinish", false);
        if (isFinish) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 显示消息tab
     */
    private void showMessageTab() {
        // Shows the message fragment directly and also selects the message tab in mainTabs.
        showTabFragment(messageTabIndex);
        mainTabs.setCurrentTab(messageTabIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RewardShowEvent rewardShowEvent) {
        LogUtil.e("mmmm", "塞入下一个事件960");

        // Both branches enqueue the event. The only difference is that taskIds of events whose isTask()
        // is true are recorded in rewardTaskIds the first time they are seen.
        if (rewardShowEvent.isTask() && !rewardTaskIds.contains(rewardShowEvent.getBean().taskIds)) {
            dialogQueue.offer(rewardShowEvent);
            showNextSerialDialog();
            rewardTaskIds.add(rewardShowEvent.getBean().taskIds);
        } else {
            dialogQueue.offer(rewardShowEvent);
            showNextSerialDialog();
        }
    }

    /**
     * 显示一键找对象
     */
    private void showOneKeyFindDialog() {
        // Keys carry the user id, so each account has its own last-shown time. The default 0 lets
        // the dialog show on first use. After that it shows only when the stored time is earlier
        // and on another calendar day, e.g. shown at 23:00 and checked at 00:10 the next day.
        KvStore store = KvStore.INSTANCE;
        long lastShowDate = store.getLong("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, 0L);
        long currentDate = System.currentTimeMillis();

        //首次安装 或者 隔天 弹一次
        if (currentDate > lastShowDate && !TimeUtils.isSameDay(new Date(lastShowDate), new Date(currentDate))) {
            OneKeyFindFilterDialog dialog = new OneKeyFindFilterDialog();
            dialog.setOnDismiss(() -> {
                LogUtil.e("mmmm", "发送下一个事件 103");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return null;
            });
            dialog.setOnConfirm(() -> {
                EventBus.getDefault().post(new OneKeyFindConfirmEvent());
                EventBus.getDefault().post(new OneKeyFindFilterEvent());
                OperationHelper.build().onEvent("ClickScreenPopup");
                return null;
            });
            dialog.showAllowingStateLoss(this, "OneKeyFindFilterDialog");
            // The time is stored and social_active_pull_count reset as soon as the dialog is
            // shown, not when it is confirmed.
            store.put("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            store.put("social_active_pull_count" + UserInfoConfig.getInstance().id, 0);
            OperationHelper.build().onEvent("Screenfrequency");
        } else {
            // Already shown today, so the dismiss post moves the queue on without a dialog.
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    /**
     * 显示每日签到
     */
    private void showDaySignDialog() {
        // The sign-in page opens only when daySign is on and isDaySigned() reports false for this
        // user. recordDaySign() is then called so the check fails next time. Otherwise the dismiss
        // event is posted at once to skip to the next dialog.
        if (UserInfoConfig.getInstance().daySign && !UserRepository.getInstance().isDaySigned(UserInfoConfig.getInstance().id)) {
            showLiveFullWebDialog();
            UserRepository.getInstance().recordDaySign(UserInfoConfig.getInstance().id);
            return;
        }
        LogUtil.d(TAG, "发送下一个事件858");
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
    }

    private void showLiveFullWebDialog() {
        // A new dialog is created only when none is showing and the activity is alive. It is added
        // with commitAllowingStateLoss, so the add is also accepted after state is saved. The
        // bridge and dismiss listener are attached right after the commit.
        LiveFullWebViewDialog dialog = liveFullWebDialog;
        if ((dialog == null || !dialog.isShowing()) && !isFinishing() && !isDestroyed()) {
            LogUtil.e(TAG, "空的Dialog 或者Dialog 未展示");
            liveFullWebDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), -1);
            getSupportFragmentManager().beginTransaction().add(liveFullWebDialog, "LiveFullUrlDialog").commitAllowingStateLoss();

            liveFullWebDialog.setJsBridgeCallback(new FullWebDialogBridge(liveFullWebDialog));

            liveFullWebDialog.setOnDismissListener(this::onLiveDialogDismiss);
        }
    }

    /**
     * Advances the queue and clears the field, so the next call to showLiveFullWebDialog can
     * create a fresh dialog.
     */
    private void onLiveDialogDismiss(DialogInterface dialog) {
        LogUtil.e("mmmm", "发送下一个事件431");
        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        liveFullWebDialog = null;
    }

    /**
     * 显示心动推荐
     */
    private void showHeartDialog() {
        // Like showAutoSayHiDialog, this only posts an event. The serial flag stays set until some
        // code posts OnSerialDialogDismissEvent.
        EventBus.getDefault().post(new HeartRecommendEvent());
    }

    /**
     * 显示我要赚钱
     */
    private void showMakeMoneyDialog() {
        // Only posts MakeMoneyEvent. The REQUEST_CODE_EARN_MONEY branch of onActivityResult posts
        // the dismiss event 500 ms after the make-money page returns.
        EventBus.getDefault().post(new MakeMoneyEvent());
    }

    /**
     * 显示通知权限弹窗
     */
    private void showNotificationDialog() {
        // Uses the top activity as host rather than this activity.
        NotificationReminder.showOpenNotificationDialog(BaseApp.getTopActivity().get());
    }

    /**
     * 开始自动定位
     */
    private void startLocation() {
        // Guards: the user is logged in, no fix has been obtained yet, and no request is in
        // flight. A client left from an earlier run is restarted. Otherwise a new one is created
        // after both privacy calls, configured for one fix, given the listener and started.
        if (!AppPreferences.getInstance().logged) {
            return;
        }
        if (hasLocation) {
            return;
        }
        if (isLocating) {
            return;
        }
        LogUtil.i("TelephoneUtil", "正在获取位置信息 ... ", true);
        if (locationClient != null) {
            locationClient.startLocation();
            isLocating = true;
            return;
        }
        try {
            AMapLocationClient.updatePrivacyShow(BaseApp.mContext, true, true);
            AMapLocationClient.updatePrivacyAgree(BaseApp.mContext, true);
            locationClient = new AMapLocationClient(BaseApp.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationClient.setLocationOption(createLocationOption());
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
        isLocating = true;
    }

    /**
     * One high-accuracy fix without address lookup. The once flag makes the client stop after a
     * single result, which is why startLocation restarts it on later calls.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //高精度定位,包含高德(gps/网络/基站)
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
        mOption.setNeedAddress(false);

        return mOption;
    }

    /**
     * An error code of 0 counts as success: the coordinates go to UserInfoConfig, hasLocation
     * blocks further requests, and the fix is reported. Any other code only clears isLocating, so
     * a later startLocation can try again.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            LogUtil.d(TAG, "onLocationChanged:" + location.toString());

            if (locationStopped) {
                return;
            }
            isLocating = false;
            if (location.getErrorCode() == 0) {
                UserInfoConfig.getInstance().longitude = location.getLongitude();
                UserInfoConfig.getInstance().latitude = location.getLatitude();
                hasLocation = true;
                uploadLocation(location);
                LogUtil.i("TelephoneUtil", "获取位置成功 longitude = " + location.getLongitude() + "  , latitude = " + location.getLatitude(), true);
            } else {
                LogUtil.e("TelephoneUtil", "获取位置失败", true);
            }
        }

        /**
         * 上报位置信息
         * @param location
         */
        private synchronized void uploadLocation(AMapLocation location) {
            // The report is bound to this activity's lifecycle through ChatMainActivity.this and
            // ends at ON_DESTROY.
            UserRepository.getInstance().reportLocation(location.getLongitude(), location.getLatitude())
                    .onErrorResumeNext(new ErrorResumeFunction<>())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new DefaultObserver<>());
        }
    };

    private void checkLocationPermission() {
        // Starts locating only if coarse location is already granted and never asks for it. Asking
        // happens in the RequestLocationEvent handler.
        final int permissionState = PermissionChecker.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION",
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName());
        if (permissionState == PermissionChecker.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    private void releaseLocation() {
        // Detaches the listener, destroys the client and nulls the field, so the next
        // startLocation builds a fresh client.
        AMapLocationClient client = locationClient;
        if (client != null) {
            isLocating = false;
            client.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 下载基础信息
     */
    private void downloadBaseInfo(String url, String path) {
        // onNext ignores the returned File; the download's effect is the file written at path.
        Log.d(TAG, "getBaseInfo url:" + url + "localPath:" + path);
        UserRepository.getInstance().downloadFile(url, path)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<File>() {
                    @Override
                    public void onNext(File file) {
                    }
                });
    }

    /**
     * ViewModelProvider returns the same instance for this activity across calls and configuration
     * changes, so the field is only a cache.
     */
    private ChatMainViewModel getChatViewModel() {
        if (chatMainViewModel == null) {
            chatMainViewModel = new ViewModelProvider(this).get(ChatMainViewModel.class);
        }
        return chatMainViewModel;
    }

    /**
     * Works on the me tab's badge, whose visibility follows unreadMsgCount > 0. On the first call
     * the badge is reshaped into an empty 8 dp dot with fixed margins and tagged TRUE, and later
     * calls see the tag and only toggle visibility. A missing tab view returns early.
     */
    private void updateMessageBadge(int unreadMsgCount) {
        View unReadView = mainTabs.getChildAt(meTabIndex);
        if (unReadView == null) {
            return;
        }
        TextView badge = unReadView.findViewById(com.tianliao2025.liaotian.R.id.pop_number);
        badge.setVisibility(unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
        if (badge.getTag() != null) {
            return;
        }
        badge.setTag(Boolean.TRUE);
        badge.setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        params.height = params.width = AccountUtils.dp2px(8.0F);
        params.leftMargin = 0;
        params.rightMargin = AccountUtils.dp2px(2.0F);
        params.topMargin = AccountUtils.dp2px(6.0F);
        badge.setLayoutParams(params);
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Runs only in the main process. A running timer is stopped first so that the new interval
        // and task take effect. A failing start() is only logged.
        if (!ResUtils.isMainProcess(this)) {
            return;
        }
        TimerManager timerManager = TimerManager.getInstance();
        if (timerManager.isRunning()) {
            timerManager.stop();
        }
        // The duration comes from time config. The listed activity names are passed to
        // addExcludedPage() before setTask() installs the task that tries auto call.
        int duration = TimeConfigUtils.getAutoCallInterval();
        timerManager.setInterval(duration);
        timerManager.addExcludedPage("RongConversationActivity")
                .addExcludedPage("OtherInfoActivity")
                .addExcludedPage("VideoSpeedDatingActivity")
                .addExcludedPage("ChatCallActivity")
                .addExcludedPage("VideoDateDetailActivity");

        timerManager.setTask(() -> startTimerTask());

        if (!timerManager.isRunning() && !timerManager.start()) {
            LogUtil.e("TimerSys", "定时器启动失败");
        }
    }

    private void startTimerTask() {
        loadChatCallState();
    }

    private void loadChatCallState() {
        // Each timer tick asks the view model to start an auto call, unless ChatCallManger reports
        // the room as entered.
        if (ChatCallManger.getInstance().isRoomEntered()) {
            return;
        }
        getChatViewModel().startAutoCall(null);
    }

    private void registerConnectivityReceiver() {
        // Registers for the connectivity-change broadcast. Each change calls
        // TXUGCPublishOptCenter.reFresh(), and onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. onDestroy calls this method inside a try block.
        unregisterReceiver(connectivityReceiver);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TXUGCPublishOptCenter.getInstance().reFresh();
        }
    };

    /**
     * 检测更新服务
     */
    public void checkAppUpdate(Intent intent) {
        appUpdateChecker.getLatestVersion()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<AppLatestVersion>() {
                    @Override
                    public void onNext(AppLatestVersion appLatestVersion) {
                        // An update screen opens only when the server versionCode is present and
                        // greater than the installed one, e.g. 120 against 118. An equal, lower or
                        // null value does nothing.
                        Integer serverVersion = appLatestVersion.versionCode;
                        if (serverVersion == null) {
                            return;
                        }
                        int localVersion = AccountUtils.getVersionCode(AccountUtils.getContext());
                        if (serverVersion > localVersion) {

                            String fixLog = appLatestVersion.fixLog;
                            // parseInt needs field fixPack to be numeric. The stored value gates
                            // InstallApkEvent, where 1 disables installing.
                            fixPackVersion = Integer.parseInt(appLatestVersion.fixPack);
                            String lastVersion = appLatestVersion.lastVersion;
                            String url = appLatestVersion.url;

                            // The bundle passes fixPack, last version, url and change log to
                            // AppUpdateActivity. fileSize is always the fixed text "10.2M".
                            Bundle b = new Bundle();
                            b.putInt("responseFP", fixPackVersion);
                            b.putString("responseLastVersion", lastVersion);
                            b.putString("responseUrl", url);
                            b.putString("fixLog", fixLog);
                            b.putString("fileSize", "10.2M");
                            AppUpdateActivity.start(mActivity, b);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException apiEx) {
                        return false;
                    }
                });
    }

    private void showPreventFraudDialog() {
        // Not cancelable, so only the close or more button ends it, and either way the dismiss
        // listener posts OnSerialDialogDismissEvent. The treatPic image loads only when it is set.
        View reFraudView = LayoutInflater.from(mActivity).inflate(com.tianliao2025.liaotian.R.layout.v_prevent_frau_dialog, null);
        ImageView btnClose = reFraudView.findViewById(com.yanzhenjie.album.R.id.ivClose);
        ImageView ivView = reFraudView.findViewById(com.tianliao2025.liaotian.R.id.ivView);
        Button btnMore = reFraudView.findViewById(com.tianliao2025.liaotian.R.id.btnMore);
        if (MFConfig.getInstance().treatPic != null) {
            Glide.with(mActivity).load(MFConfig.getInstance().treatPic).into(ivView);
        }

        CommonDialog preFraudDialog = new CommonDialog.AlertBuilder(mActivity)
                .setContentView(reFraudView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        preFraudDialog.show();
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlActivity.start(ChatMainActivity.this.mActivity, MFConfig.getInstance().treatH5);
                preFraudDialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preFraudDialog.dismiss();
            }
        });
        // Marked as shown as soon as the dialog opens, so the message-tab check in the tab
        // listener does not queue it again.
        AppPreferences.getInstance().preventFraudShown = true;
        preFraudDialog.setOnDismissListener((dialog) ->
                EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
    }

    private void clearChatDatabase() {
        // Wipes every table of ChatDatabase on an io thread each time onCreate runs. The byte 0 is
        // only a value for fromCallable, which in RxJava 2 must not return null.
        Observable.fromCallable((Callable<Byte>) () -> {
            ChatDatabase.get().clearAllTables();
            return (byte) 0;
        })
                .subscribeOn(Schedulers.io())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<>());
    }

    private void initTabs() {

        // Indices follow display order, and tabs absent in the current mode are skipped, so the
        // present tabs get consecutive indices. Check mode yields friends 0, message 1, me 2 and
        // hides the tab image. Normal mode yields dynamic (if shown), message, friends, dating,
        // me.
        int index = 0;
        if (AppConfig.getInstance().isCheckMode()) {
            friendsTabIndex = index;
            index++;
            tabsImage.setVisibility(View.GONE);
        }
        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            dynamicTabIndex = index;
            index++;
        }
        messageTabIndex = index;
        index++;
        if (!AppConfig.getInstance().isCheckMode()) {
            friendsTabIndex = index;
            index++;
        }

        if (!AppConfig.getInstance().isCheckMode()) {
            datingTabIndex = index;
            index++;
        }

        meTabIndex = index;
        index++;
        // Both rows are rebuilt from scratch, so a repeated call does not duplicate tabs.
        mainTabs.removeAllViews();
        tabHelper.removeAllViews();
        for (int i = 0; i < index; i++) {
            if (i == dynamicTabIndex) {
                mainTabs.addTab(com.tianliao2025.liaotian.R.drawable.btn_dynamic_selector, com.tianliao2025.liaotian.R.string.plaza, i, com.tianliao2025.liaotian.R.color.a_text_chat_tab_friend);
                tabHelper.addEmptyCell();
            } else if (i == messageTabIndex) {
                mainTabs.addTab(com.tianliao2025.liaotian.R.drawable.btn_news_selector, com.tianliao2025.liaotian.R.string.main_message, i, com.tianliao2025.liaotian.R.color.a_text_chat_tab_friend);
                // The message tab gets a tip view for the new-message avatar. The other tabs add
                // an empty placeholder through tabHelper.addEmptyCell(), keeping tabHelper's children aligned
                // with the tabs.
                View messageTipView = tabHelper.addCell(com.tianliao2025.liaotian.R.layout.activity_new_message_tips);
                newMessageAvatar = messageTipView.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
                messageTipImage = messageTipView.findViewById(com.tianliao2025.liaotian.R.id.ivMessageTip);
                newMessageAvatar.setOnClickListener(v -> onNewMessageTipClick(v));
            } else if (i == friendsTabIndex) {
                mainTabs.addTab(com.tianliao2025.liaotian.R.drawable.btn_friends_selector, AppConfig.getInstance().isCheckMode() ? com.tianliao2025.liaotian.R.string.main_chat1 : com.tianliao2025.liaotian.R.string.main_chat, i, com.tianliao2025.liaotian.R.color.a_text_chat_tab_friend);
                tabHelper.addEmptyCell();
            } else if (i == datingTabIndex) {
                mainTabs.addTab(com.tianliao2025.liaotian.R.drawable.btn_dating_selector, com.tianliao2025.liaotian.R.string.main_dating, i, com.tianliao2025.liaotian.R.color.a_text_chat_tab_friend);
                tabHelper.addEmptyCell();
            } else if (i == meTabIndex) {
                mainTabs.addTab(com.tianliao2025.liaotian.R.drawable.btn_me_selector, com.tianliao2025.liaotian.R.string.main_me, i, com.tianliao2025.liaotian.R.color.a_text_chat_tab_friend);
                tabHelper.addEmptyCell();
            }
        }
        // Copies the same positions into PageChangeEvent's static indices.
        applyTabIndexes();
        // Selection state is reset before the listener is attached: lastTabIndex 0 lets
        // showTabFragment hide stale fragments, and currentTabIndex -1 turns off the repeat
        // filter. In check mode friendsTabIndex is 0, equal to lastTabIndex, but with no fragment
        // under its tag yet the reselect branch falls through and the fragment is created.
        lastTabIndex = 0;
        currentTabIndex = -1;
        lastTabChangeTime = 0;
        setTabListener();
        // Friends is assigned in both modes, so the friends tab is the first selection.
        mainTabs.setCurrentTab(friendsTabIndex != -1 ? friendsTabIndex : 0);
    }

    private void applyTabIndexes() {
        PageChangeEvent.setFriendsIndex(friendsTabIndex);
        PageChangeEvent.setDatingIndex(datingTabIndex);
        PageChangeEvent.setDynamicIndex(dynamicTabIndex);
        PageChangeEvent.setLiveIndex(liveTabIndex);
        PageChangeEvent.setMeIndex(meTabIndex);
        PageChangeEvent.setMessageIndex(messageTabIndex);
    }

    /**
     * 设置显示fragment
     */
    private void showTabFragment(int index) {
        // Hides every visible added fragment, not only the last tab's, so restored or stray
        // fragments are hidden too.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTabIndex != -1) {
            for (Fragment f : fragmentManager.getFragments()) {
                if (f.isAdded() && !f.isHidden()) {
                    ft.hide(f);
                }
            }
        }
        // The target is shown if already added, and otherwise added under its tag into
        // cal_frame_layout unless a fragment already holds that tag. An index createFragment does
        // not know yields null, and then the transaction only hides.
        Fragment fragment = findOrCreateFragment(index, fragmentManager);
        if (fragment != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else if (fragmentManager.findFragmentByTag(getFragmentTag(index)) == null) {
                ft.add(com.tianliao2025.liaotian.R.id.cal_frame_layout, fragment, getFragmentTag(index));
            }
        }
        ft.commitAllowingStateLoss();
        // onTabSelected() is called even when the transaction is still pending, because
        // commitAllowingStateLoss runs asynchronously.
        if (fragment instanceof TabFragmentListener) {
            ((TabFragmentListener) fragment).onTabSelected();
        }
    }

    private Fragment findOrCreateFragment(int tabIndex, FragmentManager mFragmentManager) {
        // Reuses a fragment the manager already holds under the tab's tag, e.g. after recreation,
        // before building a new one.
        String tag = getFragmentTag(tabIndex);
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tabIndex);
        }
        return fragment;
    }

    private String getFragmentTag(int index) {
        String fragmentTag;
        // The friends tag includes the user's sex, so fragments for different sex values get
        // different tags: sex 2 at index 2 gives "MainFragment_2_2". Other non-live tabs use the
        // plain index, e.g. "MainFragment_1".
        if (index == friendsTabIndex) {
            fragmentTag = String.format(fragmentTagFormat, UserInfoConfig.getInstance().sex + "_" + index);
        } else if (index == liveTabIndex) {
            fragmentTag = getCurrentTabTag();
        } else {
            fragmentTag = String.format(fragmentTagFormat, index);
        }
        return fragmentTag;
    }

    private void setTabListener() {
        tabChangedListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                LogUtil.d(TAG, "onTabChanged:" + tabId);
                // Repeat filter: a second change to the current tab within 200 ms is dropped,
                // except on the message tab. E.g. tab 2 accepted at time t, tab 2 again at t + 150
                // ms returns early, and at t + 250 ms it goes on.
                if (currentTabIndex != -1 && tabId == currentTabIndex && System.currentTimeMillis() - lastTabChangeTime < 200 && tabId != messageTabIndex) {
                    return;
                }

                // Logged-out users are sent to login for the dynamic and message tabs, and the bar
                // is set back to the current tab.
                if (!AppPreferences.getInstance().logged && (tabId == dynamicTabIndex || tabId == messageTabIndex)) {
                    LoginHelper.needLogin(ChatMainActivity.this);
                    mainTabs.setCurrentTab(currentTabIndex);
                    return;
                }

                currentTabIndex = tabId;
                lastTabChangeTime = System.currentTimeMillis();
                LogUtil.d("ChatMainActivity", "onTabChange :" + tabId);
                if (tabId == liveTabIndex) {
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }
                // The fragment of the tab being left is notified through onTabUnselected() before the switch.
                Fragment lastFragment = fragmentManager.findFragmentByTag(getFragmentTag(lastTabIndex));
                if (lastFragment != null && lastFragment instanceof TabFragmentListener) {
                    ((TabFragmentListener) lastFragment).onTabUnselected();
                }

                // Reselecting the same tab calls onTabReselected() on its fragment and stops there. The
                // live tab is the exception and falls through to rebuild and show.
                if (tabId == lastTabIndex) {
                    Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(tabId));
                    if (fragment != null) {
                        if (fragment instanceof TabFragmentListener) {
                            ((TabFragmentListener) fragment).onTabReselected();
                        }
                        if (tabId != liveTabIndex) {
                            return;
                        }
                    }
                }

                if (tabId == messageTabIndex) {
                    MobclickAgent.onEvent(BaseApp.mContext, "switchMessage");
                    // currentTabIndex is already the message tab here, so if the fraud entry
                    // reaches the head at once, showNextSerialDialog shows it rather than skipping
                    // it.
                    if (!AppConfig.getInstance().isCheckMode() && !AppPreferences.getInstance().preventFraudShown && AppPreferences.getInstance().needShowPreventFraud()) {
                        EventBus.getDefault().post(new ShowPreventFrauDialogEvent());
                    }
                    setStatusBarDarkIcons(false);

                } else {
                    setStatusBarDarkIcons(true);
                }
                // TabChangedEvent carries the old and new indices. lastTabIndex is updated only
                // after showTabFragment has run.
                EventBus.getDefault().post(new TabChangedEvent(lastTabIndex, tabId));
                showTabFragment(tabId);
                lastTabIndex = tabId;
                // Status bar handling: the me tab draws edge to edge and lets UserFragment set its
                // own bar, the friends tab gets a transparent bar, and the other tabs reset
                // through initImmersion.
                if (tabId == meTabIndex && meTabIndex >= 0) {
                    ImmersionBar.with(ChatMainActivity.this)
                            .fitsSystemWindows(false)
                            .init();
                    currentUserFragment = fragmentManager.findFragmentByTag(getFragmentTag(tabId));
                    if (currentUserFragment != null && currentUserFragment instanceof UserFragment) {
                        ((UserFragment) currentUserFragment).initImmersionBar();
                    }
                    setUnderStatusBar(true);
                } else if (tabId == friendsTabIndex && friendsTabIndex >= 0) {
                    ImmersionBar.with(ChatMainActivity.this).fitsSystemWindows(false).statusBarColor(com.lormedex.calridex.R.color.transparent).init();
                } else {
                    ChatMainActivity.this.initImmersion();
                    setUnderStatusBar(false);
                }
            }
        };
        mainTabs.setOnTabChangedListener(tabChangedListener);
    }

    /**
     * Builds a new fragment for an index. The live tab goes through ARouter and takes the teen
     * route in teen mode. An index that matches no tab returns null.
     */
    private Fragment createFragment(int tabIndex) {
        Fragment fragment = null;
        if (tabIndex == messageTabIndex) {
            fragment = new MessageFragment(null, null);
        } else if (tabIndex == meTabIndex) {
            fragment = new UserFragment();
        } else if (tabIndex == friendsTabIndex) {
            fragment = new MaleFriendsFragment();
        } else if (tabIndex == datingTabIndex) {
            fragment = new HomeMakeFriendFragment();
        } else if (tabIndex == dynamicTabIndex) {
            fragment = new HomeDynamicFragment();
        } else if (tabIndex == liveTabIndex) {
            if (AppPreferences.getInstance().isTeenMode) {
                //青少年模式或防沉迷
                fragment = (Fragment) ARouter.getInstance().build("/teen/teen_mode").withBoolean("into_anti_addiction", true).navigation();
            } else {
                fragment = (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation();
            }
        }
        return fragment;
    }

    private void onUserInfoLoaded(UserInfoConfig myInfo) throws Exception {
        // Runs in doOnNext of loadMyInfo. It queues the normal reward check (type 0, appended) and
        // opens avatar upload when needPic is set.
        fetchRewardShow(0);
        // 需要上传头像
        if (myInfo.needPic) {
            UploadAvatarActivity.start(mActivity);
        }
    }

    private void onLoginStatusChanged(int loginStatusType) {
        // Type 1 logs the IM back in. Any other type logs out of IM, clears the badge through a
        // synthetic unread event of -1, and resets both report flags.
        LogUtil.d(TAG, "LoginStatusChangeReceiver loginChange type " + loginStatusType);
        if (loginStatusType == 1) {
            resetUserSession();
        } else {
            onLogout();
            ChatAppConfigDataHelper.getInstance().setReportFlag(false);
            ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        }
    }

    private void onLogout() {
        ImLoginManager.logout(null);
        onEventMainThread(new IMUnreadCountEvent(-1));
    }

    /**
     * 注册登录状态改变广播接收器
     */
    private void registerLoginReceiver() {
        // Listens for login_status_change_action. The onUserBlock handler sends that action with
        // type 2 to this package, which lands in the logout branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setCallback(loginStatusType -> {
            onLoginStatusChanged(loginStatusType);
        });
        mActivity.registerReceiver(loginStatusReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        LoginStatusChangeReceiver receiver = loginStatusReceiver;
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            loginStatusReceiver = null;
        }
    }

    private void loadMyInfo() {
        // The work sits in doOnNext, so it runs only for a successful item, and errors reach
        // DefaultObserver.
        LoginRepository.getInstance().getMyInfo().doOnNext(myInfo -> {
            onUserInfoLoaded(myInfo);
        })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<>());
    }

    private void loadMfConfig() {
        LoginRepository.getInstance().getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<MFConfig>() {

                    private void showQaDialog() {
                        dialogQueue.offer(new ShowQADialogEvent());
                        showNextSerialDialog();
                    }

                    @Override
                    public void onNext(MFConfig mfConfig) {
                        // The QA entry is queued 3 s later through mHandler. The immediate
                        // showNextSerialDialog only retries what is already queued.
                        if (mfConfig.showQuiz && AppPreferences.getInstance().tryShowQa()) {
                            mHandler.postDelayed(() -> showQaDialog(), 3000L);
                            showNextSerialDialog();
                        }
                        //下载基础信息
                        if (!TextUtils.isEmpty(mfConfig.baseInfo)) {
                            // Base info is downloaded only when the MD5-named file is missing, so
                            // a URL seen before is not fetched again while its file exists.
                            final String baseInfoFileName = HashUtils.md5(mfConfig.baseInfo);
                            final File file = BaseApp.mContext.getExternalFilesDir(null);
                            if (file != null) {
                                String baseInfoPath = file.getAbsolutePath() + File.separator + baseInfoFileName;
                                File fileInfo = new File(baseInfoPath);
                                if (!fileInfo.exists()) {
                                    downloadBaseInfo(mfConfig.baseInfo, baseInfoPath);
                                }
                            }
                        }
                        // configLoaded and LoadMFConfigSuccessEvent mark the config as ready.
                        ChatMainActivity.configLoaded = true;
                        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
                        resetUserSession();
                        startTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // IM login and the timer follow on error just as on success, so a failed
                        // config load still starts them.
                        resetUserSession();
                        startTimer();
                    }
                });
    }

    private void restoreFragments(Bundle savedInstanceState) {
        // After recreation, the manager restores the tab fragments. Hiding them all leaves the
        // later tab selection to decide which one becomes visible.
        if (savedInstanceState != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragmentManager.getFragments()) {
                ft.hide(f);
            }
            ft.commitAllowingStateLoss();
        }
    }

    public void resetUserSession() {
        // Logs the IM in again. It is called on login broadcasts, after config load and after
        // refreshUserInfo.
        ImLoginManager.login(null);
    }

    @Override
    protected int getLayoutRes() {
        return com.tianliao2025.liaotian.R.layout.activity_chat_main;
    }

    @Override
    public void initWidgets() {
        mainTabs = findViewById(com.tianliao2025.liaotian.R.id.main_tabs);
        tabHelper = findViewById(com.tianliao2025.liaotian.R.id.tabHelp);
        mainTabs.setLayout(com.tianliao2025.liaotian.R.layout.item_main_tab);
        // tabsImage is looked up before initTabs, which hides it in check mode.
        tabsImage = findViewById(com.tianliao2025.liaotian.R.id.ivTabs);
        initTabs();
        new CallHelper().init(this);
    }

    private void registerUserOfflineReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_user_offline");
        userOfflineReceiver = new UserOffLineReceiver();
        userOfflineReceiver.setCallback(() -> {
            onUserOffline();
        });
        this.registerReceiver(userOfflineReceiver, filter);
    }

    private void unregisterUserOfflineReceiver() {
        // Failures are logged instead of thrown, so the later unregister and release calls in
        // onDestroy's try block still run.
        try {
            UserOffLineReceiver receiver = userOfflineReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            LogUtil.e("mmmmm", e.getMessage());
        }
    }

    private void onUserOffline() {
        // Marks the user logged out and stops the WebSocket before any UI. When the top screen is
        // a RoomChatActivity, the dialog goes on the activity second to last in
        // BaseApp.getActivities() and the room is finished.
        LogUtil.e(TAG, "onChanged UserOffLineReceiver.ReceiverCallback");
        AppPreferences.getInstance().setLogged(false);
        WebSocketServiceManager.getInstance().stop();
        Activity context = BaseApp.getTopActivity().get();
        if (context == null || context.isDestroyed()) {
            return;
        }
        if (context.getClass() == RoomChatActivity.class) {
            context = BaseApp.getActivities().get(BaseApp.getActivities().size() - 2);
            BaseApp.getTopActivity().get().finish();
            if (context == null || context.isDestroyed()) {
                return;
            }
        }
        // The dialog cannot be dismissed without a choice: relogin refreshes user info, and the
        // other button goes to login. The auto-call timer stays paused until refreshUserInfo
        // resumes it.
        Dialog dialog = DialogUtils.show(context, com.lormedex.calridex.R.string.rongcloud_user_online_tip,
                com.lormedex.calridex.R.string.rongcloud_user_relogin, com.lormedex.calridex.R.string.rongcloud_user_logout,
                (offlineDialog, which) -> onUserOfflineRelogin(offlineDialog, which),
                (offlineDialog, which) -> onLoginDialogClick(offlineDialog, which));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TimerManager.getInstance().pause();
    }

    private void onUserOfflineRelogin(DialogInterface dialog, int which) {
        //重新获取用户信息
        refreshUserInfo();
    }

    /**
     * On success, restores the session in order: IM login, logged flag, call services, report
     * flags reset, config sync, then timer resume. Only onNext resumes the timer.
     */
    public void refreshUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        resetUserSession();
                        AppPreferences.getInstance().setLogged(true);
                        ChatCallManger.getInstance().startServicesIfLoggedIn();
                        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                        syncConfigFromNetwork();
                        TimerManager.getInstance().resume();
                    }
                });
    }

    /**
     * Removes every added fragment in one transaction during onDestroy. Any exception is caught
     * and ignored.
     */
    private void removeAllFragments() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).isAdded()) {
                        fragmentTransaction.remove(fragments.get(i));
                    }
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnJump2ChatRoomRank jumpEvent) {
        Intent intent = new Intent(mActivity, ChatRoomRankActivity.class);
        mActivity.startActivity(intent.putExtra("roomId", jumpEvent.getRoomId()));
    }

    /**
     * Shown once while the KvStore flag set below persists, because initData queues it only when
     * the flag is absent. Either button dismisses it, the explain button after opening its screen,
     * and the dismiss listener advances the queue.
     */
    private void showTeenModeDialog() {
        View teenModeView = LayoutInflater.from(mActivity).inflate(com.tianliao2025.liaotian.R.layout.dialog_teen_mode, null);
        CommonDialog dialog = new CommonDialog.AlertBuilder(mActivity)
                .setContentView(teenModeView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        dialog.show();
        TextView tvEnterTeenMode = teenModeView.findViewById(com.tianliao2025.liaotian.R.id.tvEnterTeenMode);
        TextView tvConfirm = teenModeView.findViewById(com.lormedex.calridex.R.id.tvConfirm);
        tvEnterTeenMode.setOnClickListener(v -> {
            onTeenExplainClick(dialog, v);
        });
        tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
        });

        //记录当前dialog已弹出过
        KvStore.INSTANCE.put("hasShowTeenModeDialog", true);
        dialog.setOnDismissListener(dialog1 -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate runs, beforeOnCreate is called and, for a logged-in user, the IM
        // login and model fetch are started.
        beforeOnCreate();
        if (AppPreferences.getInstance().logged) {
            ChatApp.loginIm(this);
            uploadSenseModelOnStart();
        }
        super.onCreate(savedInstanceState);
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanCacheDialog();
        }

        uploadLogIfNeeded();

        ChatCallManger.getInstance().startServicesIfLoggedIn();
        imSynced = AppPreferences.getInstance().isUpgradeTimRequested(UserInfoConfig.getInstance().id);

        PickupHttpHelper.getInstance().loadStartupData(this);
        ChatHttpHelper.getInstance().requestOnStart(this);
        clearChatDatabase();
        // Config sync waits 500 ms. MainReadyEvent is posted 2 s after creation, and only for
        // logged-in users.
        AccountUtils.runOnMainThreadDelayed(() -> syncConfigFromNetwork(), 500L);
        if (AppPreferences.getInstance().logged) {
            AccountUtils.runOnMainThreadDelayed(() -> EventBus.getDefault().post(new MainReadyEvent(0)), 2000L);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntimacy();
        resetVideoSpeedStatus();
        userDataManager = UserRepository.getInstance();
        appUpdateChecker = new AppRepository();
        Intent intent = getIntent();
        // Restored fragments are hidden before the rest of startup.
        restoreFragments(savedInstanceState);
        // Profile, config and location start only when logged in; the config load then logs the IM
        // in and starts the timer.
        if (AppPreferences.getInstance().logged) {
            loadMyInfo();
            loadMfConfig();
            checkLocationPermission();
        }
        registerConnectivityReceiver();
        checkAppUpdate(intent);
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        UserInfoConfig.getInstance().updateEnterAppCount(enterAppCount + 1);
        // Handlers in this class receive events only from here on, and the sticky unread event
        // arrives at this point.
        EventBus.getDefault().register(this);
        // Startup queue: the teen-mode notice at once if never shown, day sign after 2 s and heart
        // recommendation after 3 s. The match guide runs after 5 s outside the queue. Each timer
        // is tied to ON_DESTROY.
        if (!KvStore.INSTANCE.getBoolean("hasShowTeenModeDialog", false)) {
            dialogQueue.offer(new ShowTeenModeEvent());
            showNextSerialDialog();
        }
        TimeUnit unit = TimeUnit.SECONDS;
        Observable<Long> daySignTimer = Observable.timer(2L, unit).observeOn(AndroidSchedulers.mainThread());
        Lifecycle.Event event = Lifecycle.Event.ON_DESTROY;
        daySignTimer.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtil.d(TAG, "塞入下一个事件643");
                        dialogQueue.offer(new DaySignDialogEvent());
                        showNextSerialDialog();
                    }
                });
        Observable.timer(3L, unit).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dialogQueue.offer(new HeartDialogEvent());
                        showNextSerialDialog();
                    }
                });
        Observable.timer(5L, unit).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event)))
                .subscribe(aLong -> startMatchSession(aLong));
        handleJumpIntent(intent);
        handleFamilyJump(intent);
        ImMessageManager.getInstance().refresh();
    }

    private void initIntimacy() {
        new IntimacyHelper().init(this);
    }

    /**
     * 女用户视频速配状态为1时重置
     */
    private void resetVideoSpeedStatus() {
        // For female users, a stored status of 1 is set back to 0 on each startup.
        if (UserInfoConfig.getInstance().isFemale() && AppPreferences.getInstance().getVideoSpeedDatingStatus() == 1) {
            AppPreferences.getInstance().setVideoSpeedDatingStatus(0);
        }
    }

    /**
     * The response is delayed 2 s. Type 0 appends the reward. Any other type, such as a task id
     * from onNewTaskReward, puts it at the head and also keeps it in lastRewardShowBean. A null or
     * empty result adds nothing, yet showNextSerialDialog still runs on success and on error.
     */
    private void fetchRewardShow(int type) {
        UserRepository.getInstance().getRewardShow(type)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<RewardShowBean>() {
                    @Override
                    public void onNext(RewardShowBean rewardShowBean) {
                        if (rewardShowBean != null && rewardShowBean.list.size() > 0) {
                            if (type != 0) {
                                lastRewardShowBean = rewardShowBean;
                                LogUtil.e("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                                LinkedBlockingQueue<Object> newQueue = new LinkedBlockingQueue<>();
                                newQueue.offer(new RewardShowEvent(rewardShowBean, false));
                                //复制到新队列
                                Object item = dialogQueue.poll();
                                while (item != null) {
                                    newQueue.offer(item);
                                    item = dialogQueue.poll();
                                }
                                dialogQueue = newQueue;
                            } else {
                                LogUtil.e("mmmm", "塞入下一个事件854");
                                //塞入下一个dialog
                                dialogQueue.offer(new RewardShowEvent(rewardShowBean, false));
                            }
                        }
                        showNextSerialDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNextSerialDialog();
                    }
                });
    }

    /**
     * Last reward placed at the head by fetchRewardShow. onRewardEvent re-queues it once and
     * clears it.
     */
    RewardShowBean lastRewardShowBean = null;

    private void onRewardEvent(ShowLastRewardEvent event) throws Exception {
        Log.d(TAG, "setEventsListeners() called lastRewardShowBeans = " + lastRewardShowBean);

        // With no saved reward nothing happens. Otherwise the reward goes to the head again, e.g.
        // [Heart] becomes [Reward, Heart], and the saved copy is cleared.
        if (lastRewardShowBean == null) {
            return;
        }
        LinkedBlockingQueue<Object> newQueue = new LinkedBlockingQueue<>();
        newQueue.add(new RewardShowEvent(lastRewardShowBean, false));
        lastRewardShowBean = null;

        Object queueEvent = dialogQueue.poll();
        while (queueEvent != null) {
            newQueue.offer(queueEvent);
            queueEvent = dialogQueue.poll();
        }
        dialogQueue = newQueue;
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce onFrontEventAtOnce) {
        //应用切到前台
        if (!AccountUtils.isFastClick(5000L)) {
            ChatCallManger.getInstance().startServicesIfLoggedIn();
        }
        // For a female user, a stored status of -1 is reported with a toast, reset to 0 and
        // announced through RxBus.
        if (UserInfoConfig.getInstance().isFemale() && AppPreferences.getInstance().getVideoSpeedDatingStatus() == -1) {
            //状态异常
            AccountUtils.showToast(com.tianliao2025.liaotian.R.string.video_speed_dating_status_interrupted);
            AppPreferences.getInstance().setVideoSpeedDatingStatus(0);
            RxBus.getInstance().send(new OnVideoSpeedStatusEvent(0));
        }

        //定时器恢复
        TimerManager timerManager = TimerManager.getInstance();
        // A paused timer is resumed, falling back to a full startTimer if resume fails. A stopped
        // timer is started, and a running one is left alone.
        if (timerManager.isPaused()) {
            if (!timerManager.resume()) {
                LogUtil.e("TimerSys", "定时器恢复失败，尝试重新初始化");
                startTimer();
            }
        } else if (!timerManager.isRunning()) {
            startTimer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent.");
        // The finish check runs first. Otherwise the WebSocket is stopped and services restarted
        // before the jump extras are handled. No setIntent call is made, so getIntent() keeps
        // returning the launch intent.
        handleFinishIntent(intent);
        WebSocketServiceManager.getInstance().stop();
        ChatCallManger.getInstance().startServicesIfLoggedIn();
        handleJumpIntent(intent);
        handleFamilyJump(intent);

        super.onNewIntent(intent);
    }

    private void handleFamilyJump(Intent intent) {
        // Values other than 8 and 10, including the default 0, do nothing.
        int jumpFamilyType = intent.getIntExtra(EXTRA_JUMP_FAMILY_TYPE, 0);
        if (jumpFamilyType == 8) {
            //加入家族
            mActivity.startActivity(new Intent(mActivity, FamilyApplyActivity.class));
        } else if (jumpFamilyType == 10) {
            //家族详情
            String fid = intent.getStringExtra(EXTRA_JUMP_DATA);
            FamilyDetailActivity.start(mActivity, fid);
        }
    }

    private void startTaskCenter() {
        startActivity(new Intent(this, TaskCenterDialog.class));
    }

    /**
     * 上传日志（如果需要）
     */
    private void uploadLogIfNeeded() {
        // Reads need_upload_log_key with the default "cfg". When Utils.strBool accepts the value,
        // the log upload runs 3 s later.
        String needUploadLog = KvStore.INSTANCE.getString("need_upload_log_key", "cfg");

        if (Utils.strBool(needUploadLog)) {
            postDelayed(() -> {
                uploadLog();
            }, 3000L);
        }
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        LogUtil.i(TAG, "开始上传日志");
        LogUploader.upload();
    }

    private void syncConfigFromNetwork() {
        // Does nothing when logged out. It runs 500 ms after onCreate and again from
        // refreshUserInfo.
        if (!AppPreferences.getInstance().logged) {
            return;
        }
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, null);
    }

    private void requestFamily2Tim() {
        if (!imSynced && !isRequestingTim) {
            isRequestingTim = true;
            TimRoomManager.getInstance().requestUpgradeTim()
                    .onErrorResumeNext(new ErrorResumeFunction<>())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ResponseObserver<VideoActionResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            AccountUtils.showToast(com.tianliao2025.liaotian.R.string.upgrade_tim_failed_hint);
                        }

                        @Override
                        public void onNext(VideoActionResponse response) {
                            LogUtil.d(TAG, "requestFamily2Tim", true);
                            imSynced = true;
                            AppPreferences.getInstance().recordUpgradeTimRequest(UserInfoConfig.getInstance().id);
                        }
                    });
        }
    }

    public void finishOtherActivities(Activity activity) {
        // Walks the activity list once: CloseableActivity instances get close(), conversation
        // screens get finish(), and the rest stay open.
        List<Activity> activities = BaseApp.getActivities();

        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) instanceof CloseableActivity) {
                ((CloseableActivity) activities.get(i)).close();
            }
            if (activities.get(i) instanceof RongConversationActivity) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * 超过7天未检查通知权限时提示开启
     */
    private void checkNotificationPermission() {
        // Prompts only when the notification config is on, system notifications are off, and more
        // than 7 days have passed since the last check, counted in seconds. With a last check 8
        // days ago, the expression gives 8.0, which is above 7, so the dialog shows and the time
        // is reset to now. At 6.5 days it stays hidden, and a stored 0 always passes.
        if (NotificationConfig.INSTANCE.isEnabled() && !NotificationPermissionUtils.isNotificationEnabled(this)
                && !((System.currentTimeMillis() / 1000L
                - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime) / 3600.0F / 24.0F <= 7.0F)) {
            UserInfoConfig.getInstance()
                    .updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000L));
            new CommonDialog.AlertBuilder(this)
                    .setMessage(AccountUtils.getString(com.tianliao2025.liaotian.R.string.open_push_hint))
                    .setCancelText(AccountUtils.getString(com.lormedex.calridex.R.string.later))
                    .setConfirmText(AccountUtils.getString(com.lormedex.calridex.R.string.to_settings))
                    .setPositiveListener(view -> openNotificationSettings(view))
                    .create().show();
        }
    }

    private void openNotificationSettings(View view) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
        // Opens this app's system details page.
        startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                .setData(Uri.fromParts("package", AccountUtils.getPackageName(), null)));
    }

    private void joinFamilyFromInvite(String inviteId, String familyId) {
        // On success, opens the family's detail screen and shows a toast.
        FamilyRepository.getInstance().joinByInvite(inviteId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<VideoActionResponse>() {
                    @Override
                    public void onNext(VideoActionResponse response) {
                        FamilyDetailActivity.start(ChatMainActivity.this.mActivity, familyId);
                        AccountUtils.showToast(com.lormedex.calridex.R.string.family_invite_join_success);
                    }
                });
    }

    private void enterFamilyRoom(String fid) {
        RoomChatActivity.launcher.start(this, fid);
    }

    /**
     * Instead of continuing the executor, it stores the APK path and opens the unknown-sources
     * dialog for REQUEST_CODE_INSTALL_PERMISSION. onActivityResult then resumes the install.
     */
    private void showInstallPermissionRationale(InstallApkEvent event, Context context, File file,
                                                com.yanzhenjie.permission.RequestExecutor executor) {
        List<String> list = new ArrayList<>();
        list.add(AccountUtils.getString(com.tianliao2025.liaotian.R.string.install_unknow_apk));
        pendingInstallApkPath = event.getPath();
        NotificationHelperBase.showInstallUnknowPermissionDialog(mActivity, list, REQUEST_CODE_INSTALL_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every fragment in the manager, hidden tab fragments included,
        // so each fragment receives codes it did not start.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment f : fragmentList) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        // Returning from the make-money page ends that serial step: the dismiss post after 500 ms
        // advances the queue.
        if (requestCode == REQUEST_CODE_EARN_MONEY) {
            LogUtil.e("mmmm", "从我要赚钱回来了");
            Observable
                    .timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(aLong -> {
                        LogUtil.e("mmmm", "发送下一个事件1214");

                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    });
        } else if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            // Retries the install with the saved path. The rationale here is empty, so it does not
            // reopen the dialog. The path is cleared, so the retry happens once.
            if (pendingInstallApkPath != null) {
                File apkFile = new File(pendingInstallApkPath);
                com.yanzhenjie.permission.AndPermission.with(mActivity).install()
                        .rationale((context, data1, executor) -> {
                        })
                        .onDenied(data1 -> {
                            // 安装权限有问题
                            AccountUtils.showToast(com.tianliao2025.liaotian.R.string.request_install_permission);
                        })
                        .file(apkFile)
                        .start();
                pendingInstallApkPath = null;
            }
        }
    }

    @Override
    protected void setEventsListeners() {
        registerLoginReceiver();
        registerUserOfflineReceiver();
        registerMessageClickHandler();
        MessageManager.getInstance().register(this);
        // A pushed onNewTaskReward calls fetchRewardShow with the task id, which puts the reward
        // at the head of the queue when the id is not 0.
        MessageManager.getInstance().subscribe(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageInfo msg, NewTaskRewardResult data) {
                fetchRewardShow(data.data.taskId);
            }
        }, "onNewTaskReward", this);
        // onUserBlock logs out of IM, stops the WebSocket, clears the logged flag and broadcasts a
        // type-2 login change to this package. It then starts LoginActivity in a new, cleared task
        // with the block info filled with the current id, sex and nickname, and finishes this
        // screen.
        MessageManager.getInstance().subscribe(new MessageHandler<UserBlockResult>(UserBlockResult.class) {
            @Override
            public void onMessage(MessageInfo msg, UserBlockResult data) {
                //下线
                ImLoginManager.logout(null);
                WebSocketServiceManager.getInstance().stop();
                AppPreferences.getInstance().setLogged(false);
                Intent intentBlock = new Intent("login_status_change_action");
                intentBlock.putExtra("login_status_type", 2);
                intentBlock.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(intentBlock);
                Intent intent = new Intent(ChatMainActivity.this, LoginActivity.class);
                LoginResponse.BlockUserInfoDTO blockUserInfoDTO = data.getData();
                blockUserInfoDTO.sex = String.valueOf(UserInfoConfig.getInstance().sex);
                blockUserInfoDTO.uid = UserInfoConfig.getInstance().id;
                blockUserInfoDTO.nickname = UserInfoConfig.getInstance().nickname;
                intent.putExtra("data", blockUserInfoDTO);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, "onUserBlock", this);
        // ShowLastRewardEvent is delayed 500 ms and GetBaseInfoEvent handled as it comes, both
        // until ON_DESTROY. Unread counts arrive through LiveData bound to this lifecycle.
        Observable<ShowLastRewardEvent> lastRewardObservable = RxBus.getInstance().toObservable(ShowLastRewardEvent.class).delay(500L, TimeUnit.MILLISECONDS);
        Lifecycle.Event destroyEvent = Lifecycle.Event.ON_DESTROY;
        lastRewardObservable
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, destroyEvent)))
                .subscribe(rewardEvent -> onRewardEvent(rewardEvent));
        RxBus.getInstance().toObservable(GetBaseInfoEvent.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, destroyEvent)))
                .subscribe(baseInfoEvent -> onBaseInfoEvent(baseInfoEvent));
        UnreadCounter.INSTANCE.getCountLiveData().observe(this, this::onUnreadCountChanged);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: pending publishes are cancelled, fragments removed and the timer
        // released. Receivers and location are released inside one try, so an exception there
        // skips only the rest of that block.
        DynamicPublisher.getInstance().cancelAll();
        removeAllFragments();
        TimerManager.getInstance().release();
        try {
            unregisterLoginReceiver();
            unregisterUserOfflineReceiver();
            unregisterConnectivityReceiver();
            releaseLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pending mHandler callbacks, such as the delayed QA entry, are dropped, and
        // locationStopped turns any late fix into a no-op.
        mHandler.removeCallbacksAndMessages(null);
        locationStopped = true;
        DialogFragment fragment = liveFullWebDialog;
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            liveFullWebDialog = null;
        }
        AMapLocationClient client = locationClient;
        if (client != null) {
            client.stopLocation();
            locationClient.onDestroy();
        }
        // EventBus and MessageManager are unregistered before the shared stores are closed, and
        // super.onDestroy runs last.
        EventBus.getDefault().unregister(this);
        MessageManager.getInstance().unregister(this);
        AppDatabase.getInstance().closeDatabase();
        DynamicSource.getInstance().release();
        ImCacheHelper.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes this screen. It sends the user to the launcher with a HOME intent,
        // or moves the task back if that fails, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.HOME");
                startActivity(intent);
            } catch (Exception e) {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(PageChangeEvent event) {
        if (event != null) {
            mainTabs.setCurrentTab(event.getIndex());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground refetches customer unread counts for logged-in users and
        // retries the queue, releasing entries held back while in the background.
        if (AppPreferences.getInstance().logged) {
            getChatViewModel().fetchCustomerUnreadCount();
        }
        isForeground = true;
        showNextSerialDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        MatchManager.getInstance().showGuideOnce(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NewMessageEvent event) {
        // The avatar tip shows only when the message tab is not current, showMsgRemind is off,
        // event.b is a CustomerMessage and ConversationUtils.isC2CConversation(event.a) holds. The
        // sender's icon must also be non-null, and tapping the avatar runs onNewMessageTipClick.
        if (currentTabIndex != messageTabIndex && !MFConfig.getInstance().showMsgRemind && currentTabIndex != messageTabIndex
                && event.b instanceof CustomerMessage && ConversationUtils.isC2CConversation(event.a)) {
            CustomerMessage message = (CustomerMessage) event.b;
            if (message.getUser() != null && message.getUser().icon != null) {
                ImageView avatar = newMessageAvatar;
                if (avatar != null && messageTipImage != null) {
                    avatar.setVisibility(View.VISIBLE);
                    messageTipImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().newRequest().load(message.getUser().icon)
                            .placeholder(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                            .error(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview).into(mActivity, newMessageAvatar);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LocationGrantedEvent event) {
        LogUtil.i("TelephoneUtil", "接受 定位权限的申请了  ", true);
        startLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RequestLocationEvent event) {
        // Asks for the location group only when logged in and neither locating nor located.
        // Granting posts LocationGrantedEvent, which calls startLocation. Denial shows the
        // permission dialog, and the rationale records the prompt time before proceeding.
        if (AppPreferences.getInstance().logged && !isLocating && !hasLocation) {
            com.yanzhenjie.permission.AndPermission.with(AccountUtils.getContext()).runtime().permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                    .onGranted(list -> EventBus.getDefault().post(new LocationGrantedEvent()))
                    .onDenied(list -> showNotificationPermissionDialog(list))
                    .rationale((context, list, executor) -> {
                        AppPreferences.getInstance().setPositioningPermissionTime();
                        executor.execute();
                    })
                    .i(shown -> AppPreferences.getInstance().setPositioningPermissionTime())
                    .h(AccountUtils.getString(com.tianliao2025.liaotian.R.string.dialog_location_permission_content))
                    .start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(InstallApkEvent event) {
        // Ignored while fixPackVersion is 1. Otherwise it installs the APK at the event's path,
        // hands over to showInstallPermissionRationale if the install permission is needed, and
        // shows a toast on denial.
        if (fixPackVersion == 1) {
            return;
        }
        com.yanzhenjie.permission.AndPermission.with(mActivity).install()
                .rationale((context, file, executor) -> showInstallPermissionRationale(event, context, file, executor))
                .onDenied(file -> AccountUtils.showToast(com.tianliao2025.liaotian.R.string.request_install_permission))
                .file(new File(event.getPath()))
                .start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowFamilyDetailEvent event) {
        FamilyDetailActivity.start(mActivity, event.getFid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowFamilySquareEvent event) {
        Intent intent = new Intent(mActivity, FamilySquareActivity.class);
        mActivity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowHalfWebDialogEvent event) {
        // Only one half-height dialog at a time. It is shown on the top activity's fragment
        // manager, so it appears over whichever screen is in front, and the JS bridge is attached
        // after show.
        LiveHalfWebViewDialog dialog = liveHalfWebDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        liveHalfWebDialog = LiveHalfWebViewDialog.newInstance(event.getUrl(), false, event.getHeight());
        if (BaseApp.getTopActivity().get() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) BaseApp.getTopActivity().get();
            liveHalfWebDialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        } else if (BaseApp.getTopActivity().get() instanceof AppCompatActivity) {
            FragmentActivity activity = (AppCompatActivity) BaseApp.getTopActivity().get();
            liveHalfWebDialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        }
        liveHalfWebDialog.setJsBridgeCallback(new LiveDialogBridge(liveHalfWebDialog));
    }

    /**
     * JS bridge for the half-height dialog: goBack dismisses it, coin and backpack refreshes are
     * only logged, and the other callbacks do nothing. As an inner class it keeps a reference to
     * this activity.
     */
    class LiveDialogBridge extends JsBridgeCallback {

        private DialogFragment dialog;

        public LiveDialogBridge(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void pay(int payType) {

        }

        @Override
        public void goBack() {
            dialog.dismiss();
        }

        @Override
        public void refreshCoin(@NonNull String balance) {
            LogUtil.e(TAG, "refreshCoin : " + balance);
        }

        @Override
        public void refreshBackpack(int payType) {
            LogUtil.e(TAG, "直播间准备刷新背包了");
        }

        @Override
        public void onShareResult(boolean isSuccess, String url, String title) {

        }

        @Override
        public void onHeightChanged(int diff) {

        }
    }

    /**
     * Bridge for the full-screen dialog. goBack uses dismissAllowingStateLoss, so the dismiss is
     * also accepted after state is saved, and only refreshBackpack logs.
     */
    class FullWebDialogBridge extends JsBridgeCallback {

        private DialogFragment dialog;

        public FullWebDialogBridge(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void goBack() {
            dialog.dismissAllowingStateLoss();
        }

        @Override
        public void pay(int payType) {

        }

        @Override
        public void refreshBackpack(int payType) {
            LogUtil.e(TAG, "直播间准备刷新背包了" + payType);
        }

        @Override
        public void refreshCoin(@NonNull String balance) {

        }

        @Override
        public void onShareResult(boolean isSuccess, String url, String title) {

        }

        @Override
        public void onHeightChanged(int diff) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d("ChatMainActivity", "onPause");
        // Stops locating only when BaseApp.startedCount is 0. isLocating is cleared so that
        // startLocation can run again later.
        if (BaseApp.startedCount == 0 && locationClient != null) {
            locationClient.stopLocation();
            isLocating = false;
        }
    }

    /**
     * 注册消息弹窗点击监听
     */
    private void registerMessageClickHandler() {
        // Dispatches message clicks by comparing result.d with fixed action strings. The top
        // activity is read first because the url and avatar-upload actions open on it.
        MessageClickBus.getInstance().toObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new DefaultObserver<ClickMessage>() {
                    @Override
                    public void onNext(ClickMessage result) {
                        Logger.log(result.toString());
                        Activity activity = BaseApp.getTopActivity().get();
                        if ("moment_detail".equals(result.d)) {
                            //跳转至动态详情
                            DynamicActivity.Companion.startForResult(mActivity, result.b, result.j, BaseMFragmentActivity.REQUEST_CODE);
                        } else if ("comment_moment_detail".equals(result.d)) {
                            DynamicDetailActivity.start(mActivity, result.h);
                        } else if ("videoDatingList".equals(result.d)) {
                            // Does nothing in check mode, where initTabs builds no dating tab.
                            if (AppConfig.getInstance().isCheckMode()) {
                                return;
                            }
                            mainTabs.setCurrentTab(datingTabIndex);
                        } else if ("url".equals(result.d)) {
                            UrlActivity.start(activity, result.a);
                        } else if ("user".equals(result.d)) {
                            ARouter.getInstance()
                                    .build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", result.b)
                                    .navigation();
                        } else if ("uploadUserHeaderPic".equals(result.d)) {
                            ChatGuideUploadAvatarActivity.start(activity, 0);
                        } else if ("image".equals(result.d)) {
                            ArrayList imgList = new ArrayList<>();
                            imgList.add(result.e);
                            Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("init_show_position", 0);
                            bundle.putSerializable("image_url", imgList);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        } else if ("un_login".equals(result.d)) {
                            // Only clears the logged flag; no screen changes.
                            AppPreferences.getInstance().setLogged(false);
                        } // 实名认证
                        else if ("truePersonAuth".equals(result.d)) {
                            RealPersonAuth.STARTER.start();
                        } // 视频约会
                        else if ("videoDating".equals(result.d)) {
                            VideoDateSettingActivity.start(mActivity);
                        } // 编辑语音签名
                        else if ("uploadRecord".equals(result.d)) {
                            RecordVoiceActivity.start(mActivity, 0);
                        } // 语音、视频签名不处理
                        else if ("audio".equals(result.d) ||
                                "video".equals(result.d)) {
                        } // 连续聊天
                        else if ("mfChat".equals(result.d)) {
                            RongConversationActivity.startChat(ChatMainActivity.this, result.b, result.j, result.k, false);
                        } // 连续赠送
                        else if ("mfChatGift".equals(result.d)) {
                            RongConversationActivity.startChat(ChatMainActivity.this, result.b, result.j, result.k, true);
                        } // 家族申请流程
                        else if ("familyApply".equals(result.d)) {
                            mActivity.startActivity(new Intent(mActivity, FamilyApplyActivity.class));
                        }// 进入房间
                        else if ("familyRoom".equals(result.d)) {
                            enterFamilyRoom(result.b);
                        } // 家族广场
                        else if ("familyPlaza".equals(result.d)) {
                            mActivity.startActivity(new Intent(mActivity, FamilySquareActivity.class));
                        } // 进入家族创建流程
                        else if ("createFamily".equals(result.d)) {
                            mActivity.startActivity(new Intent(mActivity, CreateFamilyActivity.class));
                        } // 家族详情
                        else if ("family".equals(result.d)) {
                            FamilyDetailActivity.start(mActivity, result.b);
                        } // 家族宣言
                        else if ("familyAnn".equals(result.d)) {
                            FamilyDeclarationActivity.launch(mActivity, result.b, null, 0);
                        }  // 消息提醒设置
                        else if ("mfOfflineRemind".equals(result.d)) {
                            ChatMainActivity.this.startActivity(new Intent(mActivity, MsgSettingsActivity.class));
                        }
                        // 消息列表
                        else if ("messageList".equals(result.d)) {
                            // Closes every other activity, then selects and shows the message tab.
                            BaseApp.finishAllExcept(ChatMainActivity.class.getName());
                            mainTabs.setCurrentTab(messageTabIndex);
                            showTabFragment(messageTabIndex);
                        }
                        // 跳转至座驾页
                        else if ("mount".equals(result.d)) {
                            WebPageLauncher.open(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                        }
                        // 家族邀请
                        else if ("familyInvite".equals(result.d)) {
                            // Throttled by isFastClick. It joins only when result.b equals the
                            // current user's id, and any other id gets a toast instead.
                            if (AccountUtils.isFastClick()) {
                                return;
                            }
                            //是否本人点击
                            if (TextUtils.equals(result.b, UserInfoConfig.getInstance().id)) {
                                joinFamilyFromInvite(result.a, result.f);
                            } else {
                                AccountUtils.showToast(com.tianliao2025.liaotian.R.string.family_invite_self_click);
                            }
                        }
                        //VIP中心
                        else if ("vip_center".equals(result.d)) {
                            String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
                            UrlActivity.start(mActivity, url, false,
                                    BaseMFragmentActivity.REQUEST_CODE);
                        }
                        //个性装扮
                        else if ("personal_dress".equals(result.d)) {
                            String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
                            UrlActivity.start(mActivity, url, false,
                                    BaseMFragmentActivity.REQUEST_CODE);
                        }
                        //故事编辑
                        else if ("loveStoryEdit".equals(result.d)) {
                            ChatMainActivity.this.startActivity(new Intent(mActivity, StoryEditActivity.class));
                        } else if ("userReportDetail".equals(result.d)) {
                            // 用户举报详情页
                            Intent intent = new Intent(ChatMainActivity.this, ReportDetailActivity.class);
                            intent.putExtra("from_type", 1);
                            intent.putExtra("report_id", result.m);
                            intent.putExtra("user_id", result.b);
                            intent.putExtra("user_nickname", result.j);
                            ChatMainActivity.this.startActivity(intent);

                        } else if ("live".equals(result.d)) {
                            // Passes result.f as rid to JumpUtils.openRoom.
                            HashMap params = new HashMap<>();
                            params.put("rid", result.f);
                            JumpUtils.openRoom(ChatMainActivity.this, params);
                        } else if (!TextUtils.isEmpty(result.d) &&
                                !MessageConstants.Action.KNOWN_ACTIONS.contains(result.d)) {
                            // An action neither handled above nor listed in KNOWN_ACTIONS asks the
                            // user to update. A listed but unhandled action, or an empty one, is
                            // ignored.
                            AccountUtils.showToast(com.tianliao2025.liaotian.R.string.perform_operation_after_the_version_updated);
                        }
                    }
                });
    }

}
