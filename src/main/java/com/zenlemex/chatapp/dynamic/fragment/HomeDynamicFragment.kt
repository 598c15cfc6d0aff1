/*
 * Shows the home moments screen: a view pager whose tabs come from MFConfig moment tabs, a button
 * that opens the publish screen, and a TipsFragment in a container. Tabs and the pager adapter are
 * built in initView; loadData then subscribes to an update check. When the server's newest id is
 * above the locally stored id, the adapter shows a new-content reminder. An EventBus
 * EmptyMarkerThree event clears that reminder. The subscription registered in registerEventBus is
 * removed in onDestroy.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.os.Message
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.model.HomeTabEntity
import com.gj.basemodule.prefs.AppLocalConfig
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.ChatAppIds
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity
import com.zenlemex.chatapp.dynamic.model.DynamicUpdateEvent
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPagerAdapter
import com.zenlemex.chatapp.fragments.TipsFragment
import com.zenlemex.chatapp.data.DynamicSource
import com.zenlemex.chatapp.feed.repository.DynamicRepository
import com.zenlemex.chatapp.markers.EmptyMarkerThree
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AccountUtils

/**
 * 首页动态界面Fragment
 */
class HomeDynamicFragment : BaseKotlinFragment() {

    /**
     * Assigned only in setupTabs; reading it earlier throws because it is lateinit.
     */
    private lateinit var indicatorViewPager: IndicatorViewPager
    /**
     * Null until setupTabs runs, so the remind calls made through ?. before then do nothing.
     */
    private var adapter: DynamicPagerAdapter? = null
    private var animShowing = false

    private fun setupTabs() {
        val bar = DrawableBar(context, R.drawable.dynamic_bar_selector_list)
        val viewPager: ViewPager = requireView().findViewById(ChatAppIds.ViewIds.viewPager)
        val indicator: FixedIndicatorView = requireView().findViewById(ChatAppIds.ViewIds.tab_layout)
        indicator.scrollBar = bar

        val selectedColor = AccountUtils.getColor(R.color.a_text_color_333333)
        val unselectedColor = AccountUtils.getColor(R.color.a_text_color_666666)

        // The selected tab is drawn at 21f in the darker color and the unselected tabs at 17f in
        // the lighter color, with the listener changing between them as the pager moves.
        indicator.setOnTransitionListener(TabTransitionBuilder().setColor(selectedColor, unselectedColor).setSize(21f, 17f))

        indicator.setSplitMethod(1)
        indicator.requestLayout()
        indicatorViewPager = IndicatorViewPager(indicator, viewPager)

        // One page per configured moment tab, in config order; an empty config gives a pager with
        // no pages.
        val tabs = ArrayList<HomeTabEntity>()
        MFConfig.getInstance().momentTabs.forEach {
            tabs.add(HomeTabEntity(it.name, it.id))
        }
        adapter = DynamicPagerAdapter(context, childFragmentManager, tabs)
        indicatorViewPager.setAdapter(adapter)
        // Pages within three positions of the current one are retained instead of being recreated
        // when the user switches tabs.
        indicatorViewPager.setPageOffscreenLimit(3)
    }

    override fun getLayoutId() = R.layout.fragment_home_dynamic

    /**
     * The message id that onDestroy removes from the handler queue.
     */
    private val hideTipMessage = 0x99

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
    }

    override fun initData() {
    }

    override fun readArguments(bundle: Bundle?) {
    }

    override fun initView() {
        setupTabs()
        val releaseButton = requireView().findViewById<ImageView>(ChatAppIds.ViewIds.ivReleaseDynamic)
        releaseButton.setOnClickListener {
            // While a publish is in progress, the button shows a toast instead of opening a second
            // publish screen.
            if (DynamicSource.getInstance().isPublishing()) {
                AccountUtils.showToast(R.string.current_dynamic_publishing_please_wait)
            } else {
                context?.let { it1 ->
                    ReleaseDynamicActivity.start(it1)
                }
            }
        }

        // The tips fragment is attached to the flTips container by looking up that view's id.
        FragmentUtils.addFragment(childFragmentManager, TipsFragment.newInstance(false),
                requireView().findViewById<FrameLayout>(ChatAppIds.ViewIds.flTips).id)
    }

    override fun loadData() {
        super.loadData()
        observeDynamicUpdates()
    }

    /**
     * Runs on the main thread because the adapter updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearRemind(emptyEvent: EmptyMarkerThree) {
        adapter?.clearRemind()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in registerEventBus, so events no longer reach this destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
        mHandler?.removeMessages(hideTipMessage)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observeDynamicUpdates() {
        DynamicRepository.getInstance().checkDynamicUpdate()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ResponseObserver<DynamicUpdateEvent>() {
                    override fun onNext(event: DynamicUpdateEvent) {
                        // The newest id is stored on every emission, including when nothing is
                        // newer.
                        AppLocalConfig.getInstance().maxDynamicId = event.maxDynamicId
                        // With maxDynamicId 120 and localDynamicId 100, the reminder shows; at 100
                        // against 100 it does not.
                        if (event.maxDynamicId > AppLocalConfig.getInstance().localDynamicId) {
                            adapter?.showNewDynamicRemind()
                        }
                    }

                    // Errors are ignored, so a failed check just shows no reminder.
                    override fun onError(t: Throwable) {
                    }
                })
    }

    override fun registerEventBus() {
        EventBus.getDefault().register(this)
    }
}
