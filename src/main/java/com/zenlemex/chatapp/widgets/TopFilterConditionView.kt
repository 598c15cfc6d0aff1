package com.zenlemex.chatapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.event.VideoFilterChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * The bar above a filtered list: the filter's condition and a reset, which puts the filter back
 * to its defaults and posts VideoFilterChangeEvent before calling the reset listener.
 */
class TopFilterConditionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tvCondition: TextView
    private var filterInfo: FilterInfoConfig? = null
    private var resetListener: (() -> Unit)? = null

    /** The page tab the bar belongs to (0 video dating). */
    private var pageTab = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_top_filter_condition, this, true)
        tvCondition = findViewById(R.id.tvFilterCondition)
        findViewById<TextView>(R.id.tvFilterReset).setOnClickListener {
            // The filter is reset before the event is posted, so receivers read the default
            // values; the listener runs last. With no filter set, the event is still posted.
            filterInfo?.reset()
            EventBus.getDefault().post(VideoFilterChangeEvent())
            resetListener?.invoke()
        }
    }

    fun setPageTab(tab: Int) {
        pageTab = tab
    }

    fun setResetListener(listener: () -> Unit) {
        resetListener = listener
    }

    fun setFilterInfo(info: FilterInfoConfig) {
        filterInfo = info
        // The age range shows first; " · " and the online text follow only for CONDITION_ONLINE.
        val age = context.getString(R.string.video_filter_age, info.minAge, info.maxAge)
        tvCondition.text = if (info.conditionType == FilterInfoConfig.CONDITION_ONLINE) {
            age + " · " + context.getString(R.string.video_filter_online)
        } else {
            age
        }
    }
}
