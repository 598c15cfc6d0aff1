/*
 * Tab text listener that finds each tab's label in the item view's tvText child, so colour and
 * size transitions apply to it.
 */
package com.zenlemex.chatapp.activity

import android.view.View
import android.widget.TextView
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.tianliao2025.liaotian.R

class RankTabTextProvider : OnTransitionTextListener() {
    override fun getTextView(itemView: View?, position: Int): TextView {
        return itemView!!.findViewById(R.id.tvText)
    }

}
