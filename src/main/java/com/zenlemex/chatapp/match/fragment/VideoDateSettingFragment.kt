package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tianliao2025.liaotian.R

/**
 * The video-dating settings part of the dating tab (female users): its title.
 */
class VideoDateSettingFragment : Fragment() {

    /**
     * Only inflates the layout; nothing in it is bound here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_date_setting, container, false)
}
