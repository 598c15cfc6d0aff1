package com.gj.rong.utils

import android.view.View

/**
 * A one-time guide tip on a view: tells 0 once it shows, and 1 when the user taps it away.
 */
object GuideTipsHelper {
    @JvmStatic
    fun show(tipsView: View, result: (Int) -> Unit) {
        tipsView.setOnClickListener {
            tipsView.visibility = View.GONE
            result(1)
        }
        // Reports 0 at once, before any tap. The click listener replaces any earlier one on the
        // view.
        result(0)
    }
}
