/*
 * Feeds the indicator pager with one DynamicListFragment per HomeTabEntity, using the entity's id
 * as the tab id and its name as the title. Only tab 0's remind dot is tracked: remindShowing holds
 * the wanted state and remindDot the current view. A call made before the tab view exists
 * therefore takes effect when getViewForTab builds it.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.model.HomeTabEntity
import com.shizhefei.view.indicator.IndicatorViewPager
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment

/**
 * The feed's tabs, one list page each; the first tab carries the new-feed dot.
 */
class DynamicPagerAdapter(private val context: Context?, fragmentManager: FragmentManager,
                          private val tabs: ArrayList<HomeTabEntity>) :
    IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    private var remindDot: View? = null
    private var remindShowing = false

    override fun getCount() = tabs.size

    /**
     * A new fragment is made for each call; its tab id comes from the entity at that position.
     */
    override fun getFragmentForPage(position: Int): Fragment = DynamicListFragment.newInstance(tabs[position].id)

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        // A recycled tab view is reused and only its title and dot are reset.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false)
        view.findViewById<TextView>(R.id.tvTab).text = tabs[position].name
        if (position == 0) {
            remindDot = view.findViewById(R.id.vRemind)
            // Applies the stored state, so a rebuilt tab view keeps a dot shown earlier.
            remindDot?.visibility = if (remindShowing) View.VISIBLE else View.GONE
        }
        return view
    }

    fun showNewDynamicRemind() {
        remindShowing = true
        // The safe call skips the view before tab 0 is built; the flag still records the wish.
        remindDot?.visibility = View.VISIBLE
    }

    fun clearRemind() {
        remindShowing = false
        remindDot?.visibility = View.GONE
    }
}
