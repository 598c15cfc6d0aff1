package kotlinx.android.synthetic.main.item_report_reason_type

import android.widget.TextView
import com.tianliao2025.liaotian.R
import kotlinx.android.extensions.LayoutContainer

/**
 * The views of layout item_report_reason_type, as kotlin-android-extensions made them.
 */
val LayoutContainer.tvReason: TextView
    get() = containerView!!.findViewById(R.id.tvReason)
