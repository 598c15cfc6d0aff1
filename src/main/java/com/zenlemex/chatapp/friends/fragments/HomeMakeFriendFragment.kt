/*
 * The video-dating tab. On its first view creation it adds a VideoDateWrapperFragment into
 * flMakeFriend and commits it at once.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.match.fragment.VideoDateWrapperFragment

/**
 * The main screen's video-dating tab: it holds the video-dating page and nothing else.
 */
class HomeMakeFriendFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_make_friend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A restored child is already there, so this check keeps a second copy from being added.
        if (childFragmentManager.findFragmentById(R.id.flMakeFriend) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.flMakeFriend, VideoDateWrapperFragment())
                .commitNow()
        }
    }
}
