/*
 * Shows ranking lists in tabs once their data has loaded, and uses SuperLoadingLayout for the
 * content and error states. The flow is: initMembers finds the views, initData registers a reload
 * hook and calls loadRankData, and a successful response goes to bindRankData. bindRankData builds
 * the tab strip, its text transitions and the fragment adapter. A config flag decides whether a
 * goddess tab comes before the rich tab. The subscription is bound to ON_DESTROY, so a response
 * that arrives after the activity is destroyed does not reach these views.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.R
import com.zenlemex.chatapp.live.activities.BaseFragmentActivity
import com.lormedex.calridex.model.RankDataBean
import com.lormedex.calridex.utils.DisplayUtils
import com.lormedex.calridex.data.repository.UserRepository
import com.lormedex.calridex.fragments.ranking.RankFragmentFactory
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.ChatAppIds
import com.zenlemex.chatapp.adapter.FragmentTabAdapter
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.AccountUtils

class GoddessAndRichRankActivity : BaseFragmentActivity(), View.OnClickListener {

    /**
     * Set only in bindRankData. The other three fields come from initMembers, which must have run
     * before initData uses superLoadingLayout.
     */
    private lateinit var indicatorViewPager: IndicatorViewPager
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: FixedIndicatorView
    private lateinit var superLoadingLayout: SuperLoadingLayout


    /**
     * Only the back view, rlBack, is handled. Any other id that is clicked does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.yanzhenjie.album.R.id.rlBack -> onBackPressed()
        }
    }

    companion object LAUNCHER {
        fun start(context: Context) {
            context.startActivity(Intent(context, GoddessAndRichRankActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_goddess_rich_rank
    }

    override fun initMembers() {
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        tabLayout = findViewById<FixedIndicatorView>(R.id.tab_layout)
        superLoadingLayout = findViewById<SuperLoadingLayout>(R.id.loadingPager)
    }

    override fun initData(savedInstanceState: Bundle?) {
        superLoadingLayout.setOnReloadListener(object : SuperLoadingLayout.OnReloadListener {
            override fun onReload() {
                loadRankData()
            }
        })
        loadRankData()
    }

    override fun setEventsListeners() {
        findViewById<View>(com.yanzhenjie.album.R.id.rlBack).setOnClickListener(this)
    }

    override fun initImmersion() {
        ImmersionBar.with(this).navigationBarColor(com.tianliao2025.liaotian.R.color.white).init()
    }

    override fun initWidgets() {
    }

    /**
     * Each call starts a new request. Through the reload listener, a retry after an error runs the
     * same path again.
     */
    private fun loadRankData() {
        UserRepository.getInstance().grRankInfo
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<RankDataBean>() {
                override fun onNext(rankDataBean: RankDataBean) {
                    // The content state is set before binding, so the loading layout switches away
                    // even if binding fails afterwards.
                    superLoadingLayout.setLoadState(SuperLoadingLayout.STATE_CONTENT)
                    bindRankData(rankDataBean)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The error state after an error; the reload listener set in initData calls
                    // loadRankData again.
                    superLoadingLayout.setLoadState(SuperLoadingLayout.STATE_ERROR)

                }
            })
    }

    /**
     * Every successful load builds a new indicator, listener and adapter, so a later reload
     * replaces the earlier set instead of adding to it.
     */
    private fun bindRankData(rankDataBean: RankDataBean) {
        val scrollBar: DrawableBar = DrawableBar(this.mActivity, R.drawable.gr_bar_white_selector)
        findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tab_layout).setScrollBar(scrollBar)

        val colorTextSelected = AccountUtils.getColor(com.tianliao2025.liaotian.R.color.white)
        val colorTextUnselected = AccountUtils.getColor(R.color.a_text_color_99ffffff)

        // RankTabTextProvider reads each tab's text from its tvText child, which is where these
        // colours and sizes are applied.
        val onTransitionTextListener = RankTabTextProvider()
            .setColor(colorTextSelected, colorTextUnselected) //设置文字颜色
            .setSize(14f, 14f)  //设置文字大小

        findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tab_layout).setOnTransitionListener(onTransitionTextListener) //设置文字动画渐变

        indicatorViewPager = IndicatorViewPager(
            findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tab_layout), viewPager
        )

        val titleList: MutableList<String> = ArrayList()
        val fragmentList: MutableList<Fragment> = ArrayList()

        // Both fragments are created whatever the flag says. When the goddess tab is off, its
        // fragment is never attached.
        val goddessRankFragment =
            RankFragmentFactory.create(rankDataBean.goddessRank, "extra_goddess_data")
        val richRankFragment = RankFragmentFactory.create(rankDataBean.richRank, "extra_rich_data")

        titleList.clear()
        fragmentList.clear()
        // If the flag is true there are two tabs, with goddess at index 0 and rich at 1. Otherwise
        // there is a single tab with rich at index 0.
        if (MFConfig.getInstance().goddessRank) {//打开女神榜就显示女神榜
            titleList.add(getString(R.string.rank_goddess))
            titleList.add(getString(R.string.rank_rich))
            fragmentList.add(goddessRankFragment)
            fragmentList.add(richRankFragment)
        } else {//默认显示土豪榜
            titleList.add(getString(R.string.rank_rich))
            fragmentList.add(richRankFragment)
        }
        // The strip is always 3 × 50dp = 150dp wide, converted to pixels, whether it holds one tab
        // or two.
        findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tab_layout).layoutParams.width =
            DisplayUtils.dpToPx(50) * 3
        findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tab_layout).requestLayout()

        indicatorViewPager.setAdapter(
            FragmentTabAdapter(
                mActivity, supportFragmentManager,
                titleList, fragmentList
            )
        )
        // The offscreen limit equals the tab count, 2 or 1, so every rank page stays alive.
        indicatorViewPager.setPageOffscreenLimit(titleList.size)
        // With two tabs this opens on the rich tab at index 1. With one tab, ViewPager clamps the
        // index to 0, which is also the rich tab.
        viewPager.currentItem = 1
    }


}
