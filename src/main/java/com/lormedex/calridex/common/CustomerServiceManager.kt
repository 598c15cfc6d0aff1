package com.lormedex.calridex.common

import android.app.Activity
import androidx.lifecycle.LiveData
import com.gj.basemodule.common.WebConstants
import com.zenlemex.chatapp.activity.UrlActivity

/**
 * Customer service: its unread count (UnreadCounter, which ChatMainViewModel fetches) and its page.
 */
object CustomerServiceManager {

    /**
     * Reads the shared UnreadCounter: 0 while no value is set, and -1 once marked out of date. The
     * LiveData below reports each later change.
     */
    fun getUnreadCount(): Int = UnreadCounter.INSTANCE.getCount()

    fun getUnreadCountLiveData(): LiveData<Int> = UnreadCounter.INSTANCE.getCountLiveData()

    fun openCustomerService(activity: Activity) {
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.CUSTOMER_SERVICE))
    }
}
