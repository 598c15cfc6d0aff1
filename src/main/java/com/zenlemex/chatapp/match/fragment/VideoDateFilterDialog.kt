/*
 * A bottom dialog for the video-dating filter. Two wheels list every age from MIN_AGE to MAX_AGE,
 * and two labels, only one selected at a time, pick any or online. It starts from the saved video
 * filter. On confirm it writes the sorted age range and condition back, dismisses and posts
 * VideoFilterChangeEvent.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.config.FilterInfoConfig
import com.zenlemex.chatapp.event.VideoFilterChangeEvent
import com.zenlemex.chatapp.widgets.WheelView
import org.greenrobot.eventbus.EventBus

/**
 * The video-dating filter: an age range (18 to 80) and the condition type. Confirming keeps it
 * in FilterInfoConfig.getVideoInstance() and posts VideoFilterChangeEvent.
 */
class VideoDateFilterDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_video_date_filter, container, false)
        val filter = FilterInfoConfig.getVideoInstance()
        // Index i of this list is age MIN_AGE + i, so with MIN_AGE 18 index 0 reads "18".
        val ages = (FilterInfoConfig.MIN_AGE..FilterInfoConfig.MAX_AGE).map { it.toString() }
        val minAge = view.findViewById<WheelView>(R.id.wheelMinAge)
        val maxAge = view.findViewById<WheelView>(R.id.wheelMaxAge)
        minAge.setItems(ages)
        maxAge.setItems(ages)
        // A saved age becomes an index by subtracting MIN_AGE; age 25 with MIN_AGE 18 selects
        // index 7.
        minAge.selectedIndex = filter.minAge - FilterInfoConfig.MIN_AGE
        maxAge.selectedIndex = filter.maxAge - FilterInfoConfig.MIN_AGE
        val any = view.findViewById<TextView>(R.id.tvConditionAny)
        val online = view.findViewById<TextView>(R.id.tvConditionOnline)
        // Any value other than CONDITION_ONLINE shows as "any", so exactly one label starts
        // selected.
        any.isSelected = filter.conditionType != FilterInfoConfig.CONDITION_ONLINE
        online.isSelected = !any.isSelected
        any.setOnClickListener { any.isSelected = true; online.isSelected = false }
        online.setOnClickListener { any.isSelected = false; online.isSelected = true }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // The wheels may be crossed, so min and max sort them: picking 30 as minimum and 22 as
            // maximum saves 22 to 30.
            val low = minOf(minAge.selectedIndex, maxAge.selectedIndex) + FilterInfoConfig.MIN_AGE
            val high = maxOf(minAge.selectedIndex, maxAge.selectedIndex) + FilterInfoConfig.MIN_AGE
            filter.set(low, high, if (online.isSelected) FilterInfoConfig.CONDITION_ONLINE else FilterInfoConfig.CONDITION_ANY)
            dismiss()
            // Posted after set, so receivers read the updated filter.
            EventBus.getDefault().post(VideoFilterChangeEvent())
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Set in onStart, once the dialog's window exists; it spans the screen's width and
            // sits at the bottom.
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            VideoDateFilterDialog().show(fragmentManager, "VideoDateFilterDialog")
        }
    }
}
