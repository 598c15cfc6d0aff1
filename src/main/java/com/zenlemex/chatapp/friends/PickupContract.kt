/*
 * The View is what the greeting flow calls back into: PickupHelper.handleGreet picks one method
 * per answer code. showToastMessage takes any code it does not handle. getBaseActivity and
 * getLifecycleOwner give callers the hosting screen. Presenter declares no methods and is passed
 * around only as a type.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.model.FriendGiftModel

/** Greeting ("pickup") users: what a screen that greets shows of the answers. */
interface PickupContract {
    interface View {
        fun onRecommendUsers(recommendUser: List<RecommendUserBean>)
        /**
         * Arguments come from a successful PickupResult: its ids, the messages sent to each user
         * and its totalCoin.
         */
        fun onPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long)
        fun onGiftReceived(model: FriendGiftModel)
        fun onCallbackEvent(presenter: Presenter?)
        fun onOpenStateChanged(isOpen: Boolean)
        fun showEditInfoDialog(msg: String)
        fun onRewardTask(taskIds: String)
        fun showAuditAvatarTip()
        fun showRechargeImage(rechargeImg: String)
        fun openRechargeUrl(url: String)
        fun showAuthDialog()
        fun showAccountDialog()
        fun showToastMessage(code: Int, message: String?)
        fun getBaseActivity(): BaseMFragmentActivity
        fun getLifecycleOwner(): LifecycleOwner
    }

    interface Presenter
}
