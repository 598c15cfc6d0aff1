/*
 * Builds and keeps current the signed-in user's profile page: a header with avatar, name, id,
 * follower counts, coin balance, earnings, and VIP and level badges, plus entries that each open
 * another screen or web page. Profile data is read from the UserInfoConfig singleton. A
 * UserContract presenter reloads it, and refreshData limits those reloads to one per six seconds
 * unless forced. initWidgets picks the visitor, check-mode or full layout, setEventsListeners
 * wires taps and subscriptions, and updateUserInfo repaints the header on every resume. Balance
 * updates also arrive through EventBus and an observable balance stream, and a common-notice
 * message sets a stored red-dot flag.
 */
package com.zenlemex.chatapp.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lormedex.calridex.common.CustomerServiceManager;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.lormedex.calridex.user.act.FollowersActivity;
import lib.core.util.log.LogUtils;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.WebJumpHelper;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.activity.CallLogActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.MyGiftActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.activity.WhoLikeMeActivity;
import com.zenlemex.chatapp.fragments.TipsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.markers.RewardResultEvent;
import com.zenlemex.chatapp.match.model.ChatMainViewModel;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.ReportHistoryFrom1Activity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.CommonNoticeResult;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatpay.common.ui.RechargeLauncher;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Acts as the view of UserContract. Taps reach private on...Click handlers, which call the open...
 * methods. Most of those open methods first drop rapid repeat taps, then stop if
 * LoginHelper.needLogin returns true.
 */
public class UserFragment extends BaseMvpFragment implements UserContract.IView, View.OnClickListener {
    /**
     * Request codes passed to launches; onActivityResult switches on them to decide how much to
     * refresh when a launched screen returns.
     */
    private static final int REQUEST_CODE_WEB = 256;
    private static final int REQUEST_CODE_EDIT_PROFILE = 241;
    private static final int REQUEST_CODE_WHO_LIKE_ME = 257;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 0x201;

    /**
     * Menu ids dispatched by handleMenuClick; MENU_CHARGE and MENU_ANSWER lead to the same charge
     * settings screen.
     */
    public static final int MENU_PICKUP = 19;
    public static final int MENU_ANSWER = 20;

    public static final int MENU_LEVEL = 2;
    public static final int MENU_HELP_GIFT = 4;
    public static final int MENU_PROP = 5;
    public static final int MENU_VEHICLE = 6;
    public static final int MENU_CALL_RECORD = 7;
    public static final int MENU_CHARGE = 8;
    public static final int MENU_HELP = 9;
    public static final int MENU_FEEDBACK = 10;
    public static final int MENU_SETTINGS = 11;
    public static final int MENU_FAMILIAR_RANK = 12;
    public static final int MENU_ANGEL = 13;
    public static final int MENU_SOCIAL_RANK = 14;
    public static final int MENU_FAMILY = 15;
    public static final int MENU_BEAUTY = 16;

    /**
     * Widget references filled in initWidgets; code that touches them has to run after it, which
     * is why showRefreshing and hideRefreshing check refreshLayout for null.
     */
    ImageView avatarView;
    TextView nicknameView;
    TextView userIdView;
    TextView followersCountView;
    TextView followingCountView;
    TextView balanceView;
    private UserContract.IPresenter presenter;
    /**
     * Wall-clock milliseconds of the last presenter load request, compared in refreshData to
     * throttle reloads.
     */
    private long lastRefreshTime;
    RelativeLayout bindPhoneGroup;
    private ViewGroup headerGroup;
    SwipeRefreshLayout refreshLayout;
    ImageView copyButton;
    private ViewStub visitorStub;
    TextView balanceKeLaView;
    View changeView;
    private ViewGroup rechargeGroup;
    /**
     * Child fragment added once into flTips; updateUserInfo asks it to refresh its tips, even for
     * visitors.
     */
    private TipsFragment tipsFragment;
    /**
     * Taken from the activity's ViewModel store, so it is the same instance other fragments of
     * that activity get; used here only to fetch the customer-service unread count.
     */
    public ChatMainViewModel chatMainViewModel;

    public static final int MENU_UNUSED_17 = 17;
    public static final int MENU_DRESS = 18;
    private ImageView vipBackgroundView;
    private ImageView vipLogoView;
    private RelativeLayout myGiftLayout;
    private RelativeLayout reportHistoryLayout;
    private RelativeLayout taskLayout;
    private RelativeLayout feedbackLayout;
    private TextView helpFeedbackView;
    private RelativeLayout sweetRankLayout;
    private RelativeLayout callRecordLayout;
    private RelativeLayout angelLayout;
    private RelativeLayout startLiveLayout;
    private RelativeLayout familyLayout;
    private RelativeLayout myLevelLayout;
    private TextView levelView;
    private RelativeLayout inviteLayout;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected int getLayoutRes() {
        return com.tianliao2025.liaotian.R.layout.fragment_user_new;
    }

    @Override
    protected void initMembers(Bundle savedInstanceState) {
        super.initMembers(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // With the activity as store owner, ViewModelProvider returns the activity's existing
        // ChatMainViewModel when there is one, rather than a copy private to this fragment.
        ViewModelStoreOwner viewModelStoreOwner = requireActivity();
        chatMainViewModel = new ViewModelProvider(viewModelStoreOwner).get(ChatMainViewModel.class);
    }

    @Override
    protected void initWidgets() {
        // Every lookup goes through mRootView, so the layout must already be inflated when this
        // runs.
        avatarView = mRootView.findViewById(com.lormedex.calridex.R.id.iv_avatar);
        followersCountView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_followers_count);
        followingCountView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_following_count);
        userIdView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_user_id);
        nicknameView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_nickname);
        balanceView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_balance);
        bindPhoneGroup = mRootView.findViewById(com.tianliao2025.liaotian.R.id.group_bind_phone);
        refreshLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.swipe_refresh);
        copyButton = mRootView.findViewById(com.tianliao2025.liaotian.R.id.btn_copy);
        rechargeGroup = mRootView.findViewById(com.tianliao2025.liaotian.R.id.groupRecharge);
        headerGroup = mRootView.findViewById(com.lormedex.calridex.R.id.rl_header);
        visitorStub = mRootView.findViewById(com.tianliao2025.liaotian.R.id.vs_visitor_top);
        balanceKeLaView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvBalanceKeLa);
        levelView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvLevel);
        changeView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlChange);
        vipBackgroundView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivVipDes);
        vipLogoView = mRootView.findViewById(com.lormedex.calridex.R.id.ivVipLogo);
        myGiftLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlMyGift);
        reportHistoryLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rl_report_history);
        taskLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlTask);
        feedbackLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlFeedBack);
        helpFeedbackView = mRootView.findViewById(com.tianliao2025.liaotian.R.id.tvHelpAndFeedBack);
        sweetRankLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlSweetRank);
        callRecordLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlCallRecord);
        angelLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlAngle);
        startLiveLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlStartLive);
        inviteLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlInvite);
        familyLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlFamily);
        myLevelLayout = mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlMyLevel);

        // Makes the status bar transparent and lets the content draw beneath it.
        initImmersionBar();

        refreshLayout.setColorSchemeResources(
                com.yanzhenjie.album.R.color.a_bg_color_da500e, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light
        );

        // presenter.start() two lines below dereferences the presenter field, and only
        // setPresenter assigns it, so a presenter must have been registered through setPresenter
        // by then.
        new UserPresenter(this);

        // Stamping the time before start() means an onStart or onFragmentVisible refresh within
        // the next six seconds is skipped, so the first load is not repeated.
        lastRefreshTime = System.currentTimeMillis();
        presenter.start();

        // The params object is edited in place in the first two branches; only the full-account
        // branch hands it back to the header with setLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerGroup.getLayoutParams();
        // Logged-out users get the visitor header. Making the stub visible inflates it, and only
        // after that can user_login_text be found and given its click listener.
        if (!AppPreferences.getInstance().logged) {
            rechargeGroup.setVisibility(View.GONE);
            params.bottomMargin = 0;
            vipLogoView.setVisibility(View.GONE);
            headerGroup.setVisibility(View.GONE);
            visitorStub.setVisibility(View.VISIBLE);
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.user_login_text).setOnClickListener(v -> onLoginClick(v));
            inviteLayout.setVisibility(View.GONE);
        } else if (AppConfig.getInstance().isCheckMode()) {
            rechargeGroup.setVisibility(View.GONE);
            params.bottomMargin = 0;
            vipLogoView.setVisibility(View.GONE);
            headerGroup.setVisibility(View.VISIBLE);
            visitorStub.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
        } else {
            rechargeGroup.setVisibility(View.VISIBLE);
            vipLogoView.setVisibility(View.VISIBLE);
            visitorStub.setVisibility(View.GONE);
            headerGroup.setVisibility(View.VISIBLE);
            headerGroup.setLayoutParams(params);
        }

        // The null check keeps a second TipsFragment from being added if this method runs again on
        // the same instance.
        if (tipsFragment == null) {
            tipsFragment = TipsFragment.newInstance(true);
            FragmentUtils.addFragment(getChildFragmentManager(),
                    tipsFragment, com.tianliao2025.liaotian.R.id.flTips);
        }

        // Check mode hides the gift, task, rank, call record, angel, level and family entries and
        // relabels help as contact customer service. Otherwise the gift entry is the only one that
        // may be hidden here, when hideGiftConfig contains 1.
        if (AppConfig.getInstance().isCheckMode()) {
            myGiftLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.VISIBLE);
            helpFeedbackView.setText(AccountUtils.getString(com.lormedex.calridex.R.string.me_contact_kefu));
            sweetRankLayout.setVisibility(View.GONE);
            callRecordLayout.setVisibility(View.GONE);
            angelLayout.setVisibility(View.GONE);
            myLevelLayout.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            familyLayout.setVisibility(View.GONE);
        } else {
            if (MFConfig.getInstance().hideGiftConfig
                    .contains(1)) {
                myGiftLayout.setVisibility(View.GONE);
            }
            helpFeedbackView.setText(AccountUtils.getString(com.lormedex.calridex.R.string.me_help_and_feedback));
        }
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Takes the presenter.start path but is still throttled; for example, if the last request
        // was 4000 ms ago, nothing is loaded.
        refreshData(true, false);
        // The unread count is fetched only for signed-in users, and only once initData has set the
        // ViewModel.
        if (AppPreferences.getInstance().logged && null != chatMainViewModel) {
            chatMainViewModel.fetchCustomerUnreadCount();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the fragment itself, so work bound to this owner follows the fragment's
        // lifecycle rather than its view's.
        return this;
    }

    @Override
    public void showRefreshing() {
        // Posting to the layout queues the change on the UI thread, so callers need not be on it;
        // the null check covers calls made before initWidgets.
        if (null != refreshLayout) {
            refreshLayout.post(() -> startRefreshing());
        }
    }

    @Override
    public void hideRefreshing() {
        if (null != refreshLayout) {
            refreshLayout.post(() -> stopRefreshing());
        }
    }

    @Override
    public void setPresenter(@NonNull UserContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // isAdded turns false once the fragment is removed from its activity.
        return isAdded();
    }

    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(com.lormedex.calridex.R.color.transparent)
                .init();
    }

    @Override
    public void updateUserInfo() {
        // Tips are refreshed for everyone; all the work after the login check needs a signed-in
        // user.
        if (null != tipsFragment) {
            tipsFragment.refreshTips();
        }
        if (!AppPreferences.getInstance().logged) {
            return;
        }
        // Rebinds the menu entries and their visibility on every call, so gender and check-mode
        // changes take effect; setOnClickListener replaces the previous listener rather than
        // adding one.
        bindMenuClicks();
        String avatarUrl = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        long coin = UserInfoConfig.getInstance().mf_coin;
        int gender = UserInfoConfig.getInstance().sex;
        String earning = UserInfoConfig.getInstance().mf_income;

        int followerCount = UserInfoConfig.getInstance().fansNum;
        int followingCount = UserInfoConfig.getInstance().attentionNum;
        boolean bound = UserInfoConfig.getInstance().recordMobile;
        String birthday = UserInfoConfig.getInstance().birthday;

        if (!TextUtils.isEmpty(avatarUrl)) {
            if (avatarUrl.indexOf("://") == -1) {
                avatarUrl = "file://" + avatarUrl;
            }
        }
        // The invite entry shows only when the user has a non-empty invite message and the app is
        // not in check mode.
        if (!TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg) && !AppConfig.getInstance().isCheckMode()) {
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivAuthIng).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivAuthIng).setVisibility(View.GONE);
        }

        nicknameView.setText(nickname);
        String userIdFormat = AccountUtils.formatString(com.lormedex.calridex.R.string.user_id, UserInfoConfig.getInstance().beautyId);
        userIdView.setText(userIdFormat);

        // Gender 1 selects the male resources; any other value, including 0, selects the female
        // ones.
        @DrawableRes int imageResource = gender == 1 ? com.yanzhenjie.album.R.drawable.icon_boy_social : com.yanzhenjie.album.R.drawable.icon_girl_social;
        @DrawableRes int backgroundRes = gender == 1 ? com.yanzhenjie.album.R.drawable.bg_user_male : com.yanzhenjie.album.R.drawable.bg_user_female;

        ImageLoader.getInstance().loadImage(getContext(), avatarView, avatarUrl,
                0, com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);

        Drawable sexDrawable = getResources().getDrawable(imageResource);
        Drawable sexBackGroundDrawable = getResources().getDrawable(backgroundRes);

        sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());

        // Concatenating with "" turns the int counts into text; setText with a bare int would be
        // read as a string resource id.
        followersCountView.setText("" + followerCount);
        followingCountView.setText("" + followingCount);
        // The earnings row is hidden when the income string is null or empty.
        if (TextUtils.isEmpty(earning)) {
            changeView.setVisibility(View.GONE);
        } else {
            changeView.setVisibility(View.VISIBLE);
        }
        balanceView.setText(Long.toString(coin));
        balanceKeLaView.setText(earning);

        // Builds one line of two inline images, each preceded by a space: the wealth level icon,
        // then the charm level icon, both sized from the same width and height dimensions.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int iconWidth = (int) AccountUtils.getDimension(com.lormedex.calridex.R.dimen.icon_level_width);
        int iconHeight = (int) AccountUtils.getDimension(com.lormedex.calridex.R.dimen.icon_level_height);
        String levelIconUrl = Utils.getWealthLevelUrl(UserInfoConfig.getInstance().wealthLevel);
        builder.append(" ").append(Utils.getImageToSpannableString(levelView, levelIconUrl, iconWidth, iconHeight));
        levelIconUrl = Utils.getCharmLevelUrl(UserInfoConfig.getInstance().charmLevel);
        builder.append(" ").append(Utils.getImageToSpannableString(levelView, levelIconUrl, iconWidth, iconHeight));
        levelView.setText(builder);
        // In check mode the VIP views keep the state set in initWidgets, with the logo hidden.
        // Levels 1 to 4 each pick a background and logo, and level 4 reuses the monthly logo. Any
        // other level, such as 0, hides the logo and uses the level-0 background.
        if (!AppConfig.getInstance().isCheckMode()) {
            switch (UserInfoConfig.getInstance().vipLevel) {
                case 1:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipBackgroundView.setImageResource(com.tianliao2025.liaotian.R.drawable.bg_me_vip_1);

                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
                    break;
                case 2:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipBackgroundView.setImageResource(com.tianliao2025.liaotian.R.drawable.bg_me_vip_2);
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_season);
                    break;
                case 3:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipBackgroundView.setImageResource(com.tianliao2025.liaotian.R.drawable.bg_me_vip_3);
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_year);
                    break;
                case 4:
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipBackgroundView.setImageResource(com.tianliao2025.liaotian.R.drawable.bg_me_vip_4);
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
                    break;
                default:
                    vipLogoView.setVisibility(View.GONE);
                    vipBackgroundView.setImageResource(com.tianliao2025.liaotian.R.drawable.bg_me_vip_0);
                    break;
            }
        }
    }

    /**
     * Wires the five entries routed through handleMenuClick and sets which gender block, dress
     * entry and beauty entry show. Outside check mode, the block for the user's gender is made
     * visible and beauty follows useSenseBeauty. The dress red dot follows the stored remind flag,
     * which the common-notice handler and updatePersonalRemind set and openDressSettings clears.
     */
    private void bindMenuClicks() {

        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlAnswer).setOnClickListener(this::onAnswerClick);
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlBeauty).setOnClickListener(this::onBeautyClick);
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlCharge).setOnClickListener(this::onChargeClick);
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlPickup).setOnClickListener(this::onPickupClick);
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlDress).setOnClickListener(this::onDressClick);

        if (AppConfig.getInstance().isCheckMode()) {
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.ll_male_1).setVisibility(View.GONE);
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.ll_female_1).setVisibility(View.GONE);
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlDress).setVisibility(View.GONE);
        } else {
            if (UserInfoConfig.getInstance().isFemale()) {
                mRootView.findViewById(com.tianliao2025.liaotian.R.id.ll_female_1).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(com.tianliao2025.liaotian.R.id.ll_male_1).setVisibility(View.VISIBLE);
            }
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlDress).setVisibility(View.VISIBLE);
            mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlBeauty).setVisibility(AppConfig.getInstance().useSenseBeauty ? View.VISIBLE : View.GONE);
            setRedDotVisible(mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivUnread), AppPreferences.getInstance().hasPRemindNotice());
        }

    }

    /**
     * Guard order: a repeat tap is dropped first, then the method stops if needLogin returns true.
     */
    public void openEditProfile() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AccountUtils.getContext(), "editInpersonalPage");
        // Launched with REQUEST_CODE_EDIT_PROFILE, so onActivityResult repaints the header from
        // the local config without a network reload.
        EditUserInfoActivity.startForResult(mActivity, REQUEST_CODE_EDIT_PROFILE);
    }

    public void openFollowers() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AccountUtils.getContext(), "clickmyFollowlist");
        // Opens the current user's follower list. REQUEST_CODE_WEB is passed, so a return leads to
        // a throttled reload.
        FollowersActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_WEB);
    }

    public void openFollowing() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AccountUtils.getContext(), "clickmyLovelist");
        FollowingActivity.start(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_CODE_WEB);
    }

    /**
     * Plain startActivity, so returning from the gift screen triggers no reload through
     * onActivityResult.
     */
    public void openMyGift() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(mActivity, MyGiftActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Has no login check, unlike most entries. The tap is counted twice: once by the analytics
     * agent and once by OperationHelper.
     */
    public void openRecharge() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        MobclickAgent.onEvent(AccountUtils.getContext(), "clickPaopao");
        UrlActivity.startForResult(mActivity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW,
                false, REQUEST_CODE_WEB, true);
        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    public void hideBindPhone() {
        // Only records the hide preference; this method itself does not change the bind-phone
        // group's visibility.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
    }

    public void openBindPhone() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent i = new Intent(getContext(), PhoneBindActivity.class);
        // Started from the fragment with code 1001, which has no case in onActivityResult. A
        // finished binding is instead handled through BindSuccessEvent, which calls hideBindPhone.
        startActivityForResult(i, 1001);
    }

    public void openIncome() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        MobclickAgent.onEvent(AccountUtils.getContext(), "earnings");
        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT);
        // Appends the moderator flag as a query value; for example, true gives "...?isMod=true".
        url += "?isMod=" + UserInfoConfig.getInstance().isModerator;
        UrlActivity.startForResult(mActivity, url, false, REQUEST_CODE_WEB);
        // Announces on the default EventBus that the income page was opened.
        EventBus.getDefault().post(new app.events.user.income.IncomeOpenEvent());
    }

    private void openFamilySquare() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(mActivity, FamilySquareActivity.class);
        mActivity.startActivity(intent);
    }

    public void openAngel() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        // Uses a 500 ms repeat window, and the empty branch means a fast second tap does nothing.
        if (AccountUtils.isFastClick(500L)) {
        } else {
            MyAngelActivity.Companion.start(getContext());
        }
    }

    private void openSocialRank() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        // The check-mode boolean is appended as text after androidVerify=, giving for example
        // "...socialRank.html?androidVerify=false".
        String url = WebConstants.getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=") + AppConfig.getInstance().isCheckMode();
        UrlActivity.start(getContext(), url);
    }

    private void openFamiliarRank() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
    }

    public void openHelpAndFeedback() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        // Outside check mode, the help web page opens, with the unread count attached only when it
        // is positive; for example, 3 gives "?unreadMsgCount=3". In check mode, the
        // customer-service screen opens directly instead.
        if (!AppConfig.getInstance().isCheckMode()) {
            int unreadCount = CustomerServiceManager.INSTANCE.getUnreadCount();
            String url = WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK);
            if (unreadCount > 0) {
                url += "?unreadMsgCount=" + unreadCount;
            }
            UrlActivity.start(mActivity, url);
        } else {
            CustomerServiceManager.INSTANCE.openCustomerService(mActivity);
        }
    }

    /**
     * Has no fast-click check of its own; when reached from handleMenuClick, that method's check
     * has already run.
     */
    public void openChargeSettings() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        startActivity(new Intent(getContext(), ChargeSettingActivity.class));
    }

    public void openFeedback() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    /**
     * Settings opens without a login check, so visitors can reach it too.
     */
    public void openSettings() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        MobclickAgent.onEvent(AccountUtils.getContext(), "clickSettingButton");
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    public void copyBeautyId() {
        // Copies the beauty id under the clip label "text" and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId));
        AccountUtils.showToast(getString(com.lormedex.calridex.R.string.me_copy_finish));
    }

    /**
     * Picks how much to refresh by request code. Edit profile only repaints from the local config,
     * web pages ask for a throttled reload, and who-likes-me forces a reload and repaints. Any
     * other code, including 1001, is ignored. requestLayout makes the nickname remeasure after its
     * text may have changed length.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_PROFILE:
                updateUserInfo();
                nicknameView.requestLayout();
                break;
            case REQUEST_CODE_WEB:
                // Not forced, so returning within six seconds of the last load, for example after
                // 2 s, reloads nothing.
                refreshData(false, false);
                break;
            case REQUEST_CODE_WHO_LIKE_ME:
                // Forced, so a load is requested even if the last one was a moment ago;
                // updateUserInfo then repaints from whatever the config holds at that point.
                refreshData(false, true);
                updateUserInfo();
                nicknameView.requestLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message on the base class handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread at any time between the register in onCreate and the unregister
     * in onDestroy. Shows the reward's coin and income values without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardResultEvent event) {
        RewardResultBean bean = event.getResult();
        balanceView.setText(bean.mf_coin);
        balanceKeLaView.setText(bean.mf_income);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.BindSuccessEvent event) {
        hideBindPhone();
    }

    /**
     * Receives each value from the balance observable; concatenating with "" renders a null Long
     * as the text "null".
     */
    private void updateBalance(Long balance) throws Exception {
        balanceView.setText("" + balance);
    }

    /**
     * The central throttle for presenter loads: a load runs only when more than 6000 ms have
     * passed since lastRefreshTime, or when force is true. showProgress chooses presenter.start
     * over presenter.loadUserInfo.
     */
    private void refreshData(boolean showProgress, boolean force) {

        // 距上次刷新超过6秒或强制刷新时才请求
        long now = System.currentTimeMillis();
        // Example: with the last load at t=10000 ms, a call at 15000 ms gives 5000, which is not
        // above 6000, so it is skipped unless forced. A call at 16001 ms proceeds, and a gap of
        // exactly 6000 ms is still skipped.
        if (now - lastRefreshTime > 1000 * 6 || force) {

            if (null != presenter) {
                if (showProgress) {
                    presenter.start();
                } else {
                    presenter.loadUserInfo();
                }

                // The timestamp moves only when a request is actually made, so a null presenter
                // leaves the window unchanged.
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    private void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throttled, so right after the first start() in initWidgets this does nothing.
        refreshData(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the local config on every resume, without waiting for any load.
        updateUserInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life rather than its view's, matching the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the register call in setEventsListeners.
        tv.zenlemex.core.message.MessageManager.getInstance().unregister(this);
    }

    /**
     * Wires each fixed tap target to its private handler and starts three subscriptions: the
     * unread-count LiveData, the balance stream and common-notice messages. It reads widget fields
     * set in initWidgets, so it must run after that.
     */
    @Override
    protected void setEventsListeners() {
        // Pull-to-refresh always loads; it bypasses the six-second throttle and leaves
        // lastRefreshTime unchanged.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        // Observed with the fragment as owner, so updates stop when the fragment is destroyed, not
        // when its view is.
        CustomerServiceManager.INSTANCE.getUnreadCountLiveData().observe(this, totalUnread -> updateHelpUnread(totalUnread));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlEdit).setOnClickListener(v -> onEditProfileClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.ll_followers).setOnClickListener(v -> onFollowersClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.ll_following).setOnClickListener(v -> onFollowingClick(v));
        angelLayout.setOnClickListener(v -> onAngelClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.iv_bind_phone).setOnClickListener(v -> onBindPhoneClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.group_close_bind_phone).setOnClickListener(v -> onCloseBindPhoneClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.btn_copy).setOnClickListener(v -> onCopyClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.group_balance).setOnClickListener(v -> onBalanceClick(v));
        inviteLayout.setOnClickListener(v -> onInviteClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlTask).setOnClickListener(v -> onTaskClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlCallRecord).setOnClickListener(v -> onCallRecordClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlSweetRank).setOnClickListener(v -> onFamiliarRankClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlMyLevel).setOnClickListener(v -> onSocialRankClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlMyGift).setOnClickListener(v -> onMyGiftClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlHelpAndFeedBack).setOnClickListener(v -> onHelpClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlFeedBack).setOnClickListener(v -> onFeedbackClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlSetting).setOnClickListener(v -> onSettingsClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlChange).setOnClickListener(v -> onChangeClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivVipDes).setOnClickListener(v -> onVipClick(v));
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.rlStartLive).setOnClickListener(v -> onStartLiveClick(v));
        reportHistoryLayout.setOnClickListener(v -> onReportHistoryClick(v));

        bindMenuClicks();

        // Check mode hides the earnings row here; for signed-in users, updateUserInfo later shows
        // or hides it again based on the income value.
        changeView.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);

        subscribeBalance();

        // Registration comes before subscribe and is undone in onDestroy.
        tv.zenlemex.core.message.MessageManager.getInstance().register(this);
        tv.zenlemex.core.message.MessageManager.getInstance().subscribe(
                new tv.zenlemex.core.message.MessageHandler<CommonNoticeResult>(CommonNoticeResult.class) {
            @Override
            public void onMessage(tv.zenlemex.core.message.MessageInfo info, CommonNoticeResult result) {
                CommonNoticeResult.CommonNoticeResultData data = result.data;
                if (data != null) {
                    // Only notice type 1 sets the flag. The red dot itself changes the next time
                    // bindMenuClicks runs, for example on resume.
                    if (data.type == 1) {
                        AppPreferences.getInstance().setHasPRemindNotice(true);
                    }
                }
            }

        }, "mfCommonNotice", this);
        familyLayout.setOnClickListener(v -> onFamilyClick(v));
    }

    /**
     * Returns quietly when the lookup found no view; otherwise maps true to VISIBLE and false to
     * GONE.
     */
    private void setRedDotVisible(ImageView ivUnread, boolean visible) {
        if (ivUnread == null) {
            return;
        }
        if (visible) {
            ivUnread.setVisibility(View.VISIBLE);
        } else {
            ivUnread.setVisibility(View.GONE);
        }
    }

    /**
     * The emitted value is not used; visibility is read from the manager's current count.
     */
    private void updateHelpUnread(Integer totalUnread) {
        mRootView.findViewById(com.tianliao2025.liaotian.R.id.ivHelpUnread).setVisibility(CustomerServiceManager.INSTANCE.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * AutoDispose ends the subscription at the fragment's ON_DESTROY. Only an onNext consumer is
     * passed, so stream errors go to RxJava's global error handler.
     */
    private void subscribeBalance() {
        RechargeLauncher.balanceObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateBalance);
    }

    /**
     * Unlike refreshData, this neither checks for a null presenter nor updates lastRefreshTime.
     */
    private void onRefresh() {
        presenter.loadUserInfo();
    }

    private void onAngelClick(View view) {
        openAngel();
    }

    private void onCallRecordClick(View view) {
        openCallRecord();
    }

    private void openCallRecord() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        CallLogActivity.start(mActivity);
    }

    private void onMyGiftClick(View view) {
        openMyGift();
    }

    private void onHelpClick(View view) {
        openHelpAndFeedback();
    }

    private void onFeedbackClick(View view) {
        openFeedback();
    }

    private void onSettingsClick(View view) {
        openSettings();
    }

    private void onChangeClick(View view) {
        openIncome();
    }

    private void openExchange() {
        WebJumpHelper.openWeb(getContext(), WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL));
    }

    /**
     * The boolean result of needLogin is ignored here.
     */
    private void onLoginClick(View view) {
        LoginHelper.needLogin(mActivity);
    }


    private void onInviteClick(View view) {
        openInviteFriends();
    }

    private void openInviteFriends() {
        // Uses the same guards as the other entries; the web page returns with REQUEST_CODE_WEB
        // and leads to a throttled reload.
        if (AccountUtils.isFastClick()) return;
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        LogUtils.e("mmmm", "跳到邀请");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_SHARE);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_CODE_WEB);
    }

    /**
     * Uses REQUEST_CODE_WHO_LIKE_ME, the only code whose return forces a reload.
     */
    private void openWhoLikeMe() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        Intent intent = new Intent(mActivity, WhoLikeMeActivity.class);
        WhoLikeMeActivity.startForResult(mActivity, intent, REQUEST_CODE_WHO_LIKE_ME);
    }

    private void onTaskClick(View view) {
        openTaskCenter();
    }

    private void openTaskCenter() {
        if (AccountUtils.isFastClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        LogUtils.e("mmmm", "跳到任务");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_CODE_WEB);
    }


    @Override
    public void showAlbums(List<AlbumBean> result) {

    }


    @Override
    public void updatePersonalRemind(boolean result) {
        if (result) {
            AppPreferences.getInstance().setHasPRemindNotice(result);
        }
    }

    private void onCopyClick(View v) {
        copyBeautyId();
    }

    private void onBalanceClick(View v) {
        openRecharge();
    }

    private void onBindPhoneClick(View v) {
        openBindPhone();
    }

    private void onCloseBindPhoneClick(View v) {
        hideBindPhone();
    }

    private void onVipClick(View v) {
        openVipCenter();
    }

    /**
     * 打开vip中心
     */
    private void openVipCenter() {
        // Uses a 500 ms double-tap window through Utils rather than AccountUtils.
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_CODE_WEB);

    }

    private void onFamilyClick(View view) {
        openFamilySquare();
    }


    private void onEditProfileClick(View v) {
        openEditProfile();
    }

    private void onFollowersClick(View v) {
        openFollowers();
    }

    private void onFollowingClick(View v) {
        openFollowing();
    }

    private void openDressSettings() {
        if (LoginHelper.needLogin(getActivity())) {
            return;
        }
        LogUtils.e("mmmm", "跳到个性装扮");
        String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_CODE_WEB);
        // Clears the red-dot flag once the dress page opens; the dot view updates on the next
        // bindMenuClicks.
        AppPreferences.getInstance().setHasPRemindNotice(false);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Dispatches on the menu ids after one fast-click check. Among the shown listeners, only the
     * beauty, charge, answer, pickup and dress handlers call it, and ids with no case do nothing.
     */
    private void handleMenuClick(int menuType, View view) {
        if (AccountUtils.isFastClick()) {
            return;
        }
        switch (menuType) {
            case MENU_LEVEL:
                MobclickAgent.onEvent(BaseApp.mContext, "level");
                WebJumpHelper.openWeb(mActivity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT));
                break;
            case MENU_HELP_GIFT:
                openMyGift();
                break;
            case MENU_PROP:
                WebJumpHelper.openWeb(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
                break;
            case MENU_VEHICLE:
                WebJumpHelper.openWeb(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                break;
            case MENU_CALL_RECORD:
                UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
                break;
            // Falls through, so both ids open charge settings.
            case MENU_CHARGE:
            case MENU_ANSWER:
                openChargeSettings();
                break;
            case MENU_HELP:
                openHelpAndFeedback();
                break;
            case MENU_FEEDBACK:
                openFeedback();
                break;
            case MENU_SETTINGS:
                openSettings();
                break;
            case MENU_FAMILIAR_RANK:
                FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
                break;
            case MENU_ANGEL:
                MyAngelActivity.Companion.start(getContext());
                break;
            case MENU_SOCIAL_RANK:
                UrlActivity.start(getContext(),
                        WebConstants.getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=")
                        + AppConfig.getInstance().isCheckMode());
                break;
            case MENU_FAMILY:
                openFamilySquare();
                break;
            case MENU_BEAUTY:
                // Beauty settings first need the camera permission.
                requestCameraPermission();
                break;
            case MENU_DRESS:
                openDressSettings();
                break;
            case MENU_PICKUP:
                openAutoPickup();
                break;
            default:
                break;
        }
    }

    /**
     * Has no login or fast-click check of its own; from handleMenuClick, that method's check is
     * the only guard.
     */
    public void openAutoPickup() {
        AutoPickupActivity.Companion.start(getContext());
    }

    /**
     * Refused with a toast while a call is showing, before any permission prompt appears.
     */
    private void requestCameraPermission() {
        if (ChatCallManger.getInstance().isShowingInRoom()) {
            AccountUtils.showToast(getString(com.lormedex.calridex.R.string.tips_not_allow_beauty_settings_on_Calling));
            return;
        }
        com.yanzhenjie.permission.AndPermission.with(requireActivity())
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(
                        this::onCameraPermissionGranted
                )
                .onDenied(
                        this::onCameraPermissionDenied
                )
                .h("需要获取您的相机权限，以正常使用视频功能")
                .start();
    }

    /**
     * Opens beauty settings only when CAMERA is in the granted list; otherwise the explanation
     * dialog shows.
     */
    private void onCameraPermissionGranted(List<String> permissions) {
        if (permissions.contains("android.permission.CAMERA")) {
            SenseBeautySettingsActivity.Companion.start(requireActivity());
        } else {
            showCameraPermissionDialog(requireActivity());
        }
    }

    private void onCameraPermissionDenied(List<String> permissions) {
        showCameraPermissionDialog(requireActivity());
    }

    /**
     * A cancelable alert with only a message explaining why the camera is needed.
     */
    private void showCameraPermissionDialog(Activity context) {
        new CommonDialog.AlertBuilder(context)
                .setMessage(com.lormedex.calridex.R.string.request_camera_permission_for_beauty_settings)
                .setCancelable(true)
                .build()
                .show();
    }

    private void onFamiliarRankClick(View view) {
        openFamiliarRank();
    }

    private void onSocialRankClick(View view) {
        openSocialRank();
    }

    /**
     * Each of these five handlers passes a fixed menu id to handleMenuClick.
     */
    private void onBeautyClick(View view) {
        handleMenuClick(MENU_BEAUTY, view);

    }

    private void onChargeClick(View view) {
        handleMenuClick(MENU_CHARGE, view);
    }


    private void onAnswerClick(View view) {
        handleMenuClick(MENU_ANSWER, view);
    }

    private void onPickupClick(View view) {
        handleMenuClick(MENU_PICKUP, view);
    }

    private void onDressClick(View view) {
        handleMenuClick(MENU_DRESS, view);
    }

    /**
     * Runs a one-time attention animation on the given view: a pop-in, a wiggle, a pause, then a
     * shrink-and-fade.
     */
    private void playShakeAnimation(View view) {
        if (view.getTag() != null) return;

        // The tag marks the view as already animated, so later calls return at once; nothing here
        // clears it.
        view.setTag(true);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);

        // Timeline from the call: the pop-in runs from 500 to 1500 ms, five 170 ms wiggles end at
        // 2350 ms, a 3150 ms hold ends at 5500 ms, and the shrink-and-fade ends at 6500 ms. The
        // view is left at half scale and alpha 0 but still VISIBLE.
        view.postDelayed(() -> ui.anim.view.chain.ChainedAnimator.animate(view)
                .scale(0f, 1f)
                .alpha(0.0f, 1f)
                .duration(1000)
                .pivotX(view.getX() - view.getMeasuredWidth() / 2 - AccountUtils.dp2px(10f))
                .pivotY(view.getMeasuredHeight())
                .onStop(() -> ui.anim.view.chain.ChainedAnimator.animate(view)
                        .pivotX(view.getMeasuredWidth() / 2f)
                        .pivotY(view.getMeasuredHeight() / 2f)
                        .rotation(5f).duration(170).thenAnimate(view)
                        .rotation(-5f).duration(170).thenAnimate(view)
                        .rotation(2f).duration(170).thenAnimate(view)
                        .rotation(-2f).duration(170).thenAnimate(view)
                        .rotation(0f).duration(170).thenAnimate(view)
                        .rotation(0f).duration(3150)
                        .onStop(() -> ui.anim.view.chain.ChainedAnimator.animate(view)
                                .scale(1f, 0.5f)
                                .alpha(1f, 0.0f)
                                .duration(1000)
                                .pivotX(view.getX() - view.getMeasuredWidth() / 2 - AccountUtils.dp2px(10f))
                                .pivotY(view.getMeasuredHeight())
                                .start()
                        ).start()
                ).start()
                , 500);
    }

    private void onStartLiveClick(View v) {
        // Hands the activity to LiveRoomHelper with no login or fast-click guard.
        com.zenlemex.chatapp.live.LiveRoomHelper.INSTANCE.startLive(getActivity());
    }


    private void onReportHistoryClick(View view) {
        // Opens report history with no login or fast-click guard.
        startActivity(new Intent(getActivity(), ReportHistoryFrom1Activity.class));
    }
}
