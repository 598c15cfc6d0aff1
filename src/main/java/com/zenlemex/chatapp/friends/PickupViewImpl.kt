/*
 * Default View for a screen hosted by a BaseMFragmentActivity. Every callback does nothing except
 * showToastMessage, which toasts the message, and the two getters, which return the activity.
 * Screens subclass it and override the answers they show. showGreetResult is an extra helper that
 * lists the greetings in a dialog.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.model.FriendGiftModel
import tv.zenlemex.core.util.AccountUtils

/** A greeting view on an activity: screens override the answers they show. */
open class PickupViewImpl<P : PickupContract.Presenter>(private val activity: BaseMFragmentActivity) : PickupContract.View {

    /** Lists the greeting sent to each user. */
    fun showGreetResult(activity: Activity, message: List<PickupResult.MessageBean>) {
        // Nothing is shown for a finishing activity or an empty list.
        if (activity.isFinishing || message.isEmpty()) {
            return
        }
        CommonDialog.AlertBuilder(activity)
            .setMessage(message.joinToString("\n") { "${it.nickname}: ${it.content}" })
            .create()
            .show()
    }

    override fun onRecommendUsers(recommendUser: List<RecommendUserBean>) {}

    override fun onPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {}

    override fun onGiftReceived(model: FriendGiftModel) {}

    override fun onCallbackEvent(presenter: PickupContract.Presenter?) {}

    override fun onOpenStateChanged(isOpen: Boolean) {}

    override fun showEditInfoDialog(msg: String) {}

    override fun onRewardTask(taskIds: String) {}

    override fun showAuditAvatarTip() {}

    override fun showRechargeImage(rechargeImg: String) {}

    override fun openRechargeUrl(url: String) {}

    override fun showAuthDialog() {}

    override fun showAccountDialog() {}

    /**
     * The code is ignored and only the message is toasted.
     */
    override fun showToastMessage(code: Int, message: String?) = AccountUtils.showToast(message)

    override fun getBaseActivity(): BaseMFragmentActivity = activity

    /**
     * The activity doubles as the lifecycle owner.
     */
    override fun getLifecycleOwner(): LifecycleOwner = activity
}
