package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tianliao2025.liaotian.R

/**
 * The page of the users followed (isFollowing) or the followers to invite into the family room
 * (its plain page).
 */
class FamilyInviteFollowingFragment : Fragment() {

    /**
     * The flag goes into the arguments rather than a constructor parameter, because the system
     * recreates a fragment through its empty constructor and restores only the arguments.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_family_invite_list, container, false)

    companion object {
        private const val EXTRA_IS_FOLLOWING = "isFollowing"

        fun newInstance(isFollowing: Boolean): FamilyInviteFollowingFragment {
            val fragment = FamilyInviteFollowingFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_IS_FOLLOWING, isFollowing)
            fragment.arguments = args
            return fragment
        }
    }
}
