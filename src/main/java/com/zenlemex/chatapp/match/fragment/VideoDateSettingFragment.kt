package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity

/**
 * The video-dating settings entry on the dating tab (female users): its title opens the settings.
 */
class VideoDateSettingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_date_setting, container, false).apply {
            setOnClickListener { VideoDateSettingActivity.start(requireContext()) }
        }
}
