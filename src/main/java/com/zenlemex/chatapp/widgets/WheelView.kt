/*
 * Maps a list of strings onto NumberPicker values 0 to n-1 through displayedValues, so the
 * selected index is the picker's value.
 */
package com.zenlemex.chatapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A wheel of text items, one of them selected.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    private var items: List<String> = emptyList()

    init {
        // Keeps the picker's inner text field from taking focus, so the wheel is only scrolled,
        // never typed into.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
    }

    fun setItems(items: List<String>) {
        this.items = items
        // NumberPicker throws if displayedValues is shorter than the value range. Clearing it
        // before the range changes lets the new list be shorter or longer than the old one.
        displayedValues = null
        minValue = 0
        // An empty list still gives the range 0 to 0.
        maxValue = (items.size - 1).coerceAtLeast(0)
        displayedValues = if (items.isEmpty()) null else items.toTypedArray()
    }

    var selectedIndex: Int
        get() = value
        set(index) {
            // Out-of-range indexes are clamped; for example, 5 with three items selects 2.
            value = index.coerceIn(minValue, maxValue)
        }

    val selectedItem: String?
        get() = items.getOrNull(value)

    abstract class OnItemSelectedListener {
        abstract fun onItemSelected(index: Int, item: String?)
    }
}
