package com.zenlemex.chatapp.friends

import androidx.lifecycle.LifecycleOwner

/**
 * The friends settings (auto call, auto pickup) and the screen that shows them.
 */
interface FriendsSettingsContract {

    interface View {
        var presenter: Presenter?
        val lifecycleProvider: LifecycleOwner
        /**
         * Only auto pickup is pushed back to the view; the auto-call state has no update method.
         */
        fun updateAutoPickup(open: Boolean)
    }

    interface Presenter {
        fun start()
        fun setAutoCall(open: Boolean)
        fun setAutoPickup(open: Boolean)
    }
}
