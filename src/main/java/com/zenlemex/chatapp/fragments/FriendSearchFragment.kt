package com.zenlemex.chatapp.fragments

import androidx.fragment.app.Fragment

/**
 * The search page of the friend filter screen.
 */
class FriendSearchFragment : Fragment() {
    companion object {
        /**
         * Takes no arguments, so a recreated instance is the same as a new one.
         */
        fun newInstance() = FriendSearchFragment()
    }
}
