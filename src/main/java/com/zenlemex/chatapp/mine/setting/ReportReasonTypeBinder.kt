/*
 * Renders report-reason rows for a multitype RecyclerView adapter and keeps a single selection
 * shared by all holders of this binder. Each row is bound with its item and adapter position. A
 * tap on an unselected row stores that position, reports it to the optional listener and redraws
 * the whole list, so only the stored position shows the selected style.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tianliao2025.liaotian.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_report_reason_type.*
import me.drakeet.multitype.ItemViewBinder
import kotlin.properties.Delegates

/**
 * 举报原因列表项的绑定器，记录当前选中的位置，单选
 */
class ReportReasonTypeBinder(val context:Context,val listener: SelectionListener<ReportReasonType>?) : ItemViewBinder<ReportReasonType, ReportReasonTypeBinder.Holder>() {

    /**
     * A value of -1 means no row is selected yet, so every row starts in the unselected style.
     */
    private var checkedIndex: Int = -1

    //持有者，item 和 pos 使用 Delegates.notNull() 委托属性
    inner class Holder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer {

        /**
         * These are set by bind and read by the click listener, so a click before the first bind
         * would throw from the notNull delegate.
         */
        private var item: ReportReasonType by Delegates.notNull()
        private var pos: Int by Delegates.notNull()

        fun bind(item: ReportReasonType,pos:Int) {
            this.item = item
            this.pos = pos
            tvReason.text = item.reason
            // With checkedIndex 2, only the row bound at position 2 gets the filled background and
            // white text, and every other row gets the gray style.
            if (checkedIndex == pos) {
                tvReason.setBackgroundResource(R.drawable.btn_yello_nor)
                tvReason.setTextColor(context.getResources().getColor(R.color.white))
            }else {
                tvReason.setBackgroundResource(R.drawable.btn_yello_pre)
                tvReason.setTextColor(context.getResources().getColor(com.lormedex.calridex.R.color.text_gray))
            }

        }

        init {
            containerView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping the row that is already selected does nothing, so the listener is
                    // not called twice for the same choice.
                    if(checkedIndex == pos){
                        return
                    }
                    checkedIndex = pos
                    listener?.onSelected(item, pos)
                    // A full refresh rebinds every row, which is how the previously selected row
                    // loses its highlight.
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }

    override fun onBindViewHolder(holder: Holder, item: ReportReasonType) {
        holder.bind(item,getPosition(holder))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_report_reason_type, parent, false))
    }


}
