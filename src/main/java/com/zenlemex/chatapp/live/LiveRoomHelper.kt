package com.zenlemex.chatapp.live

import android.app.Activity
import com.zenlemex.chatapp.activity.UrlActivity
import com.gj.basemodule.common.WebConstants

/**
 * Going live: the start-live page on the API domain.
 */
object LiveRoomHelper {
    fun startLive(activity: Activity?) {
        // A null activity opens nothing.
        activity?.let { UrlActivity.start(it, WebConstants.getFullWebMDomain(WebConstants.START_LIVE)) }
    }
}
