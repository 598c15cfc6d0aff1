/*
 * Binds an EditInterestItem into a list row for a multitype adapter. The title goes into a text
 * view, and each tag becomes a styled chip inside a Flexbox, or a placeholder shows instead when
 * there are no tags. Tapping a row passes the item and its adapter position to the callback given
 * to the constructor.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.zenlemex.chatapp.mine.edituser.ui.InterestTagStyles
import com.zenlemex.chatapp.mine.model.EditInterestItem
import com.tianliao2025.liaotian.R
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AccountUtils

class EditInterestViewBinder(
    val onItemClick: (editInterestItem: EditInterestItem, position: Int) -> Unit
) :
    ItemViewBinder<EditInterestItem, EditInterestViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // The null root means the layout's own root layout params are dropped, and the
        // RecyclerView supplies default params when it attaches the row.
        val view = View.inflate(parent.context, R.layout.item_edit_interest, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: EditInterestItem) {
        viewHolder.tvData.text = item.title
        // Rows are recycled, so old chips are cleared first; otherwise tags from an earlier bound
        // item would pile up.
        viewHolder.flData.removeAllViews()

        val tags = item.tags

        // A null tag list and an empty one both take the placeholder branch.
        if (tags.isNullOrEmpty()) {
            viewHolder.flDataUnset.visibility = View.VISIBLE
            viewHolder.flData.visibility = View.GONE
        } else {
            tags.forEach {
                val context = viewHolder.itemView.context
                val textView = LayoutInflater.from(context).inflate(R.layout.item_recommend_tag, null) as TextView
                textView.text = it.name
                // styleIndex picks the same slot in both style arrays, so it must be in range for
                // each; for example, index 1 uses textColors[1] and backgrounds[1].
                textView.setTextColor(textView.resources.getColor(InterestTagStyles.textColors[item.styleIndex]))
                textView.setBackgroundResource(InterestTagStyles.backgrounds[item.styleIndex])
                // Each tag wraps its text width at a fixed height of 30 converted by dp2px, with 4
                // on every side, so adjacent tags sit 8 apart.
                val layoutParams: FlexboxLayout.LayoutParams = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, AccountUtils.dp2px(30f)
                )
                val margin = AccountUtils.dp2px(4f)
                layoutParams.setMargins(margin, margin, margin, margin)
                viewHolder.flData.addView(textView, layoutParams)
            }

            viewHolder.flDataUnset.visibility = View.GONE
            viewHolder.flData.visibility = View.VISIBLE
        }

        // The position is read when the click happens, not at bind time, so it reflects any moves
        // made since the row was bound.
        viewHolder.itemView.setOnClickListener {
            onItemClick(item, viewHolder.adapterPosition)
        }
    }

    /**
     * Each view is looked up on first access and then cached for the holder's lifetime.
     */
    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val tvData: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_base_data) }
        val flData: FlexboxLayout by lazy { itemView.findViewById<FlexboxLayout>(R.id.fl_base_data) }
        val flDataUnset: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_unset_base_data) }
    }
}
