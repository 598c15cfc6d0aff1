package com.zenlemex.chatapp.dynamic.fragment

import android.view.View
import android.widget.TextView
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.tianliao2025.liaotian.R

/**
 * The feed tabs' colour and size change: the title is the tab's tvTab, beside its new-feed dot.
 */
class TabTransitionBuilder : OnTransitionTextListener() {
    /**
     * Only tvTab gets the colour and size change; the dot beside it keeps its own look.
     */
    override fun getTextView(tabItemView: View, position: Int): TextView = tabItemView.findViewById(R.id.tvTab)
}
