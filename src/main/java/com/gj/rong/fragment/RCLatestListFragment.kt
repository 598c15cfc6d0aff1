package com.gj.rong.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tianliao2025.liaotian.R

/**
 * The page of recent chats to invite into the family room (its plain page).
 */
class RCLatestListFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_family_invite_list, container, false)
}
