/*
 * Builds a bottom dialog around a WheelView. The Builder collects the title, items, starting index
 * and listener, and create inflates the layout, fills the wheel and wires the two buttons. Because
 * the constructor is private, dialogs come only from create, and each call makes a new dialog from
 * the values set so far.
 */
package com.zenlemex.chatapp.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.gj.basemodule.ui.dialog.BaseDialog
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.widgets.WheelView

/**
 * A bottom dialog with a title and a wheel of items; confirming hands the selected item to the
 * listener.
 */
class WheelDialog private constructor(context: Context) : BaseDialog(context) {

    class Builder(private val context: Context) {
        private var title: String? = null
        private var items: List<String> = emptyList()
        private var selectedIndex = 0
        private var listener: WheelView.OnItemSelectedListener? = null

        fun title(title: String?) = apply { this.title = title }
        fun items(items: List<String>) = apply { this.items = items }
        fun selectedIndex(index: Int) = apply { selectedIndex = index }
        fun listener(listener: WheelView.OnItemSelectedListener) = apply { this.listener = listener }

        fun create(): WheelDialog {
            val dialog = WheelDialog(context)
            // Inflated with no parent, because setContentView attaches the view to the dialog
            // later.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_wheel, null)
            view.findViewById<TextView>(R.id.tvWheelTitle).text = title
            val wheel = view.findViewById<WheelView>(R.id.wheelView)
            wheel.setItems(items)
            // Applied after the items are set. The default of 0 selects the first item.
            wheel.selectedIndex = selectedIndex
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
            view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                // Dismisses first, then reports the wheel's current index and item. These differ
                // from the starting index if the user scrolled.
                dialog.dismiss()
                listener?.onItemSelected(wheel.selectedIndex, wheel.selectedItem)
            }
            dialog.setContentView(view)
            // When there is a window, it is pinned to the bottom at full width and content height.
            dialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                window.setGravity(Gravity.BOTTOM)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return dialog
        }
    }
}
