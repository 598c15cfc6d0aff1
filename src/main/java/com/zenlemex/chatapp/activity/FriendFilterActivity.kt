/*
 * Sets up a screen whose fixed tab strip is linked to a pager that cannot be swiped, with pages
 * supplied by FriendTabAdapter and a back area that closes the activity. initWidgets builds
 * everything through initTabs, and initData does nothing. The tab view is looked up by the same id
 * each time it is used, rather than kept in a field.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.ChatAppIds
import com.zenlemex.chatapp.adapter.FriendTabAdapter
import com.zenlemex.chatapp.widgets.NoScrollViewPager
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.shizhefei.view.indicator.slidebar.DrawableBar
import tv.zenlemex.core.util.AccountUtils

class FriendFilterActivity : BaseMFragmentActivity() {

    private var indicatorViewPager: IndicatorViewPager? = null
    /**
     * Assigned only in initTabs, so reading it before initWidgets has run throws an
     * uninitialized-property exception.
     */
    private lateinit var pagerAdapter: FriendTabAdapter

    companion object LAUNCHER {
        /**
         * Takes an Activity rather than a plain Context, so the plain startActivity call needs no
         * new-task flag.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, FriendFilterActivity::class.java))
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(ChatAppIds.ViewIds.backLayout).setOnClickListener {
            finish()
        }
    }

    override fun initWidgets() {
        initTabs()
    }

    private fun initTabs() {
        val scrollBar: DrawableBar = DrawableBar(this, R.drawable.dynamic_bar_selector)
        // The scroll bar is drawn from a selector drawable under the selected tab.
        findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tabLayoutFilter).setScrollBar(scrollBar)
        val colorTextSelected = AccountUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_333333)
        val colorTextUnselected = AccountUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_999999)
        // Both sizes are 16, so switching tabs changes only the text colour, from 999999 to
        // 333333.
        val onTransitionTextListener = OnTransitionTextListener()
            .setColor(colorTextSelected, colorTextUnselected) //设置文字颜色
            .setSize(16f, 16f)  //设置文字大小
        findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tabLayoutFilter).setOnTransitionListener(onTransitionTextListener)
        indicatorViewPager = IndicatorViewPager(
            this.findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tabLayoutFilter),
            findViewById<NoScrollViewPager>(ChatAppIds.ViewIds.viewPagerFilter)
        )
        // With touch scrolling off, the page changes only through the linked indicator or through
        // code.
        findViewById<NoScrollViewPager>(ChatAppIds.ViewIds.viewPagerFilter).setEnableTouchScroll(false) // 锁定 VP 不允许滑动
        pagerAdapter = FriendTabAdapter(this, supportFragmentManager)
        indicatorViewPager!!.setAdapter(pagerAdapter)
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        indicatorViewPager!!.setPageOffscreenLimit(2)
    }

    override fun getLayoutRes(): Int {
        return com.tianliao2025.liaotian.R.layout.activity_friend_filter
    }
}
