package com.zenlemex.chatapp.mine.setting

/**
 * A reason that a report can give.
 */
class ReportReasonType(val reason: String?)

/**
 * Told of the item chosen in a single-choice list and its position.
 */
interface SelectionListener<T> {
    /**
     * position is the item's index in the list shown.
     */
    fun onSelected(item: T, position: Int)
}
