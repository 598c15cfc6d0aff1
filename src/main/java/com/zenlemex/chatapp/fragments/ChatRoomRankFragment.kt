/*
 * Shows a room's ranking screen as a fixed tab strip linked to a ViewPager whose pages come from
 * RankTabAdapter. newInstance stores the room id in the arguments, and setupIndicator reads it
 * back when it builds the adapter. setupIndicator, run from initView, also creates the
 * indicatorViewPager pairing. bindListeners finds the same ViewPager by id and changes the header
 * background as pages scroll. TabTextFactory tells the indicator which TextView in each tab to
 * recolor.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.rong.utils.dpToPx
import com.zenlemex.chatapp.ChatAppIds
import com.zenlemex.chatapp.adapter.RankTabAdapter
import com.shizhefei.view.indicator.FixedIndicatorView
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.shizhefei.view.indicator.slidebar.DrawableBar
import com.tianliao2025.liaotian.R
import tv.zenlemex.core.util.AccountUtils

class ChatRoomRankFragment : BaseKotlinFragment() {
    /**
     * Assigned only in setupIndicator, so reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var indicatorViewPager: IndicatorViewPager


    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_room_rank
    }

    override fun parseArguments(args: Bundle?) {
    }

    override fun initEvents() {

    }

    override fun initView() {
        setupIndicator()
    }

    override fun bindListeners() {
        // The back arrow finishes the whole host activity, not just this fragment.
        requireView().findViewById<ImageView>(ChatAppIds.ViewIds.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mActivity.finish()
            }
        })
        requireView().findViewById<ViewPager>(ChatAppIds.ViewIds.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // onPageScrolled fires many times per drag, and position is the page at the left
                // edge. Swiping from page 1 toward page 0 reports 0 as soon as the drag starts, so
                // the background switches before the swipe settles.
                setTabBackground(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // Switches the header background to match the ranking shown on the current page.
    private fun setTabBackground(position:Int) {
        // Any position other than 0, 1 or 2 leaves the current background as it is.
        when (position) {
            0 -> requireView().findViewById<View>(ChatAppIds.ViewIds.rank_bg)
                .setBackgroundResource(R.drawable.bg_family_leadeboard_rich)
            1 -> requireView().findViewById<View>(ChatAppIds.ViewIds.rank_bg)
                .setBackgroundResource(R.drawable.bg_family_leadeboard_charm)
            2 -> requireView().findViewById<View>(ChatAppIds.ViewIds.rank_bg).setBackgroundResource(
                R.drawable.bg_family_leadeboard_love
            )
        }
    }

    private fun setupIndicator() {
        val scrollBar = DrawableBar(
            mActivity,
            com.lormedex.calridex.R.drawable.gr_bar_white_selector
        )
        val indicator = requireView().findViewById<FixedIndicatorView>(ChatAppIds.ViewIds.tab_layout)
        indicator.setScrollBar(scrollBar)
        val selectColor =
            AccountUtils.getColor(R.color.white)
        val unselectColor = AccountUtils.getColor(com.lormedex.calridex.R.color.a_text_color_99ffffff)
        // The same 15f is passed for both states, so tabs change color but never size when
        // selected.
        indicator.onTransitionListener = TabTextFactory()
            .setColor(selectColor, unselectColor)
            .setSize(15f, 15f)

        val viewPager = requireView().findViewById<ViewPager>(ChatAppIds.ViewIds.view_pager)
        indicatorViewPager = IndicatorViewPager(indicator, viewPager)

        val lp = indicator.layoutParams
        // Fixes the tab strip at 230dp wide, and requestLayout applies the new width.
        lp.width = dpToPx(230)
        indicator.requestLayout()
        val adapter = RankTabAdapter(
            mActivity,
            childFragmentManager,
            arguments?.getString(ROOMID)
        )
        indicatorViewPager.setAdapter(adapter)
        // Keeps up to three pages on each side alive, so switching between the three rankings
        // avoids recreating them.
        indicatorViewPager.setPageOffscreenLimit(3)
        viewPager.currentItem = 0
    }

    class TabTextFactory : OnTransitionTextListener() {

        override fun getTextView(tabItemView: View?, position: Int): TextView {
            // Throws if the indicator passes a null tab view, or if R.id.tvText is missing or is
            // not a TextView.
            return tabItemView!!.findViewById<View>(R.id.tvText) as TextView

        }
    }

    companion object {
        private const val ROOMID = "roomId"

        /**
         * The roomId is saved under ROOMID so setupIndicator can hand it to RankTabAdapter, and
         * because it sits in the arguments Bundle it survives fragment recreation.
         */
        fun newInstance(roomId: String?): ChatRoomRankFragment {
            val fragment = ChatRoomRankFragment()
            val args = Bundle()
            args.putString(ROOMID, roomId)
            fragment.arguments = args
            return fragment
        }
    }
}
