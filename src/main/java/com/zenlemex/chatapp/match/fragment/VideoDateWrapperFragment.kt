/*
 * Hosts the video dating screen: a tab strip and pager whose child fragments are built from the
 * dating tabs in MFConfig, plus a filter summary banner and a one-minute reward tip. loadTabs
 * fills the fragment list and the title list together and hands them to the pager adapter. Host
 * tab events (visible, unselected, reselected) are passed on to every added child fragment that
 * implements OnUpdateListener. Main-thread EventBus subscribers rebuild the tabs when config
 * loads, re-sync filters and jump to the city tab when filters change, and refresh the reward tip.
 * Page changes are gated by login state.
 */
package com.zenlemex.chatapp.match.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.blockinfo.BlockInfoHotel
import lib.core.util.log.LogUtils
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.listener.OnUpdateListener
import com.gj.basemodule.listener.VisibleUpdateState
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.AppPreferences
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.event.VideoFilterChangeEvent
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.live.fragment.HomeHotFragment
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.tianliao2025.liaotian.R
import kotlinx.android.synthetic.main.fragment_video_date_wrapper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AccountUtils

/**
 * 视频交友父页面容器，按配置的tab加载子fragment
 */
class VideoDateWrapperFragment :
    BaseKotlinFragment() {
    /**
     * Shared by every VideoDateFragment that loadTabs creates, so all of them toggle the same
     * mIsLoadingData flag at the start and end of a refresh.
     */
    private val mOnRefreshListener: RefreshListener =
        object : RefreshListener {
            override fun onRefreshStart() {
                mIsLoadingData = true
            }

            override fun onRefreshEnd() {
                mIsLoadingData = false
            }
        }

    private var mIndicatorViewPager: IndicatorViewPager? = null
    /**
     * Filled in step with titles by loadTabs, so index i in both lists is the same tab;
     * onPageSelected reads titles[position] and iterates this list on that basis.
     */
    private val mInternalFragmentList = ArrayList<BaseFragment>()
    private var mIsLoadingData = false
    private val titles = ArrayList<String>()
    /**
     * Last page that passed the login gate; the pager snaps back here when a page is refused.
     */
    private var currentPosition = 0 // 当前页面位置

    private fun initFilterView() {
        topFilterConditionView.setPageTab(0)
        // Resetting re-applies the current shared video filter config to the banner rather than
        // clearing it locally.
        topFilterConditionView.setResetListener {
            topFilterConditionView.setFilterInfo(FilterInfoConfig.getVideoInstance())
        }
    }

    /**
     * Shows the banner when any filter differs from its default. For example, minAge set above
     * FilterInfoConfig.MIN_AGE with everything else default still shows it and returns true. When
     * all four checks match their defaults, it hides the banner and returns false.
     */
    private fun updateFilterVisibility(): Boolean {
        if (FilterInfoConfig.getVideoInstance().hasCondition ||
            FilterInfoConfig.getVideoInstance().minAge != FilterInfoConfig.MIN_AGE ||
            FilterInfoConfig.getVideoInstance().maxAge != FilterInfoConfig.MAX_AGE ||
            FilterInfoConfig.getVideoInstance().conditionType != FilterInfoConfig.CONDITION_ANY
        ) {
            topFilterConditionView.setFilterInfo(FilterInfoConfig.getVideoInstance())
            topFilterConditionView.visibility = View.VISIBLE
            return true
        }
        topFilterConditionView.visibility = View.GONE
        return false
    }

    /**
     * 当前显示的子Fragment接受Fragment离开/隐藏的消息
     */
    override fun onTabUnselected() {
        LogUtils.d("onTabUnselect")
        super.onTabUnselected()
        // 通知子Fragment进行停止操作
        forEachUpdateListener { listener -> listener.onUpdate(VisibleUpdateState.STOP) }
    }

    /**
     * 加载tab数据
     */
    private fun loadTabs() {
        // Cleared first so a repeat call from LoadMFConfigSuccessEvent rebuilds the tabs instead
        // of appending duplicates.
        mInternalFragmentList.clear()
        titles.clear()
        val mfConfig = MFConfig.getInstance()
        for (tab in mfConfig.datingTabs) {
            val matchFragment =
                if (tab.id == HomeHotFragment.TAB_HOT) {
                    val hotFragment = HomeHotFragment()
                    hotFragment.setTabDesc(tab.desc)
                    hotFragment
                } else {
                    VideoDateFragment(mOnRefreshListener, tab.id)
                }
            mInternalFragmentList.add(matchFragment)
            titles.add(tab.name)
        }
        // Requires initView to have created mIndicatorViewPager first; otherwise the !! throws.
        mIndicatorViewPager!!.setAdapter(
            MatchTabPagerAdapter(
                mActivity,
                childFragmentManager,
                mInternalFragmentList,
            ),
        )
        // With the limit equal to the tab count, every page stays alive. For example, 3 tabs give
        // a limit of 3, so switching tabs does not recreate fragments.
        mIndicatorViewPager!!.setPageOffscreenLimit(mInternalFragmentList.size)
    }

    /**
     * 当前显示的activity在前台，接受Fragment可见消息
     */
    override fun onVisibleToUser() {
        forEachUpdateListener { listener -> listener.onUpdate(VisibleUpdateState.VISIBLE) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_date_wrapper
    }

    override fun initArguments(bundle: Bundle?) {
    }

    /**
     * 当前fragment已经选中,又被点击则响应此方法
     */
    override fun onTabReselected() {
        LogUtils.e("onTabClickAgain")
        forEachUpdateListener { listener -> listener.onUpdate(VisibleUpdateState.CLICK_AGAIN) }
    }

    override fun initOptionalData() {
    }

    /**
     * 遍历回调全部UpdateListener
     */
    private fun forEachUpdateListener(action: (OnUpdateListener) -> Unit) {
        // Only added children implementing OnUpdateListener are called. An exception is logged and
        // swallowed, which also skips any listeners after the failing one.
        try {
            childFragmentManager.fragments
                .filter { it is OnUpdateListener && it.isAdded }
                .map { it as OnUpdateListener }
                .forEach(action)
        } catch (e: Exception) {
            LogUtils.print(e.message ?: e::class.java.simpleName)
        }
    }

    @SuppressLint("AutoDispose")
    override fun initView() {
        val appConfig = AppConfig.getInstance()
        // In check mode both filter entry points are hidden, so the filter dialog cannot be opened
        // from this screen.
        if (appConfig.isCheckMode) {
            // 审核模式下隐藏筛选入口
            ivFilterType.visibility = View.GONE
            tvFilterType.visibility = View.GONE
        }

        // 女性用户显示视频交友设置
        if (UserInfoConfig.getInstance().isFemale) {
            // Only female users get the settings fragment in the videoDateSettingFragment
            // container.
            FragmentUtils.addFragment(
                childFragmentManager,
                VideoDateSettingFragment(),
                R.id.videoDateSettingFragment,
            )
        }

        // 设置tab的滚动条
        val scrollBar = DrawableBar(context, R.drawable.dynamic_bar_selector_list)
        tab_layout.setScrollBar(scrollBar)
        val selectColor =
            AccountUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_333333)
        val unSelectColor =
            AccountUtils.getColor(R.color.color_777777)
        // The selected tab text is drawn at 21f in selectColor and unselected tabs at 17f in
        // unSelectColor, scaled during transitions.
        tab_layout.setOnTransitionListener(
            object : OnTransitionTextListener() {}.setColor(selectColor, unSelectColor).setSize(21f, 17f),
        )
        tab_layout.setSplitMethod(1)
        tab_layout.requestLayout()
        mIndicatorViewPager =
            IndicatorViewPager(
                tab_layout,
                viewPager,
            )
        // Must follow the IndicatorViewPager assignment above, because loadTabs dereferences it.
        loadTabs()
        // The icon and label selected state mirror whether the shared video filter is currently
        // filtering.
        ivFilterType.isSelected = FilterInfoConfig.getVideoInstance().isFiltering()
        tvFilterType.isSelected = FilterInfoConfig.getVideoInstance().isFiltering()

        initFilterView()
        updateFilterVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When restored from saved state, this relaunches ChatWelcomeActivity in a cleared task
        // and returns early, skipping EventBus registration for this instance.
        if (savedInstanceState != null) {
            // 重新打开啓动页
            val intent = Intent(mActivity, ChatWelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            LogUtils.d("重新打开启动页")
            return
        }

        // Guarded because registering an already registered subscriber makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: LoadMFConfigSuccessEvent) {
        // The event can arrive before the view exists or after it is destroyed; loadTabs and
        // refreshRewardTips both touch views.
        if (view == null) return
        loadTabs()
        refreshRewardTips()
    }

    override fun bindListeners() {
        viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // A page is accepted if the user is logged in or its title equals the literal
                    // checked here. On acceptance, the chosen fragment gets onTabSelected and all
                    // others get onTabUnselected. Otherwise the pager animates back to
                    // currentPosition and the login prompt opens.
                    if (AppPreferences.getInstance().logged || "推荐" == titles[position]) {
                        currentPosition = position
                        val size = mInternalFragmentList.size
                        for (i in 0 until size) {
                            val item = mInternalFragmentList[i]
                            if (position == i) {
                                item.onTabSelected()
                            } else {
                                item.onTabUnselected()
                            }
                        }
                    } else {
                        // 恢复到修改之前的fragment
                        mIndicatorViewPager?.setCurrentItem(currentPosition, true)
                        // 弹出登录对话框
                        LoginHelper.needLogin(mActivity)
                    }
                }
            },
        )
        ivFilterType.setOnClickListener {
            VideoDateFilterDialog.show(childFragmentManager)
        }
        tvFilterType.setOnClickListener {
            VideoDateFilterDialog.show(childFragmentManager)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VideoFilterChangeEvent) {
        ivFilterType.isSelected = FilterInfoConfig.getVideoInstance().isFiltering()
        tvFilterType.isSelected = FilterInfoConfig.getVideoInstance().isFiltering()
        // Picks the first tab whose id is TAB_CURRENT_CITY. For example, datingTabs ids [2, 1]
        // give index 1, and currentPosition is updated to match.
        val tabIndex =
            MFConfig.getInstance().datingTabs.indexOfFirst { t -> t.id == TAB_CURRENT_CITY }.takeIf { it >= 0 } ?: currentPosition
        // When no dating tab has id TAB_CURRENT_CITY, the pager stays on the current page.
        currentPosition = tabIndex
        // Passing false switches pages without animation.
        mIndicatorViewPager?.setCurrentItem(
            tabIndex,
            false,
        )
        // Only VideoDateFragment children reload with the new filter; a HomeHotFragment tab is
        // left as is.
        for (item in mInternalFragmentList) {
            if (item is VideoDateFragment) {
                item.refreshData()
            }
        }
        updateFilterVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: BlockInfoHotel) {
        // Only the reward tip is refreshed here; the tabs are not rebuilt.
        if (view == null) return
        refreshRewardTips()
    }

    /**
     * 刷新视频一分钟奖励提示
     */
    private fun refreshRewardTips() {
        // The highlight color hex is formatted into the string resource, then rendered as HTML.
        // INVISIBLE rather than GONE keeps the row's layout space when the reward is off.
        if (MFConfig.getInstance().vdReward) {
            vOneMinReward.visibility = View.VISIBLE
            val tips =
                String.format(
                    AccountUtils.getString(R.string.video_one_minute_tips),
                    AccountUtils.getColorHex(com.lormedex.calridex.R.color.a_text_color_fffb71),
                )
            tvOneMinTips.text = Html.fromHtml(tips)
        } else {
            vOneMinReward.visibility = View.INVISIBLE
        }
    }

    /**
     * Tab ids compared against datingTabs entries; TAB_CURRENT_CITY drives the page jump after a
     * filter change.
     */
    companion object TabConstants {
        /**
         * 同城
         */
        const val TAB_CURRENT_CITY = 1

        /**
         * 推荐
         */
        const val TAB_RECOMMEND = 2
    }

    /**
     * Only delegates to the base class; EventBus stays registered until onDestroy, which is why
     * the event handlers check view for null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
