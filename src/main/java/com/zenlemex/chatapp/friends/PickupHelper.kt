/*
 * Sends a greeting batch and routes its answer through RxGreet. pickup posts a GreetObserverModel
 * carrying the caller's tag, the code, the message and the result; a failed request posts code -1
 * with the exception message and no result. A screen listening on RxGreet passes each model to
 * handleGreet with its own tag. handleGreet drops the models of other tags and calls one View
 * method per code.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import com.gj.basemodule.network.DefaultObserver
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.friends.model.PickupResult
import tv.common.core.network.response.ApiResponse

/**
 * Greets users: the server's answer goes out on RxGreet with the sender's tag, and the sender
 * hands it back to handleGreet, which shows what the answer asks for.
 */
object PickupHelper {
    /**
     * Server codes compared against model.code in handleGreet; any other non-zero code ends in a
     * toast.
     */
    const val CODE_NEED_EDIT_INFO = 50401
    const val CODE_AVATAR_IN_AUDIT = 50402
    const val CODE_NEED_AUTH = 50403
    const val CODE_ACCOUNT_LIMITED = 50404
    const val CODE_COIN_NOT_ENOUGH = 50203

    @JvmStatic
    fun pickup(ids: Array<String>, tag: Int, greetType: Int, greetMessage: String) {
        // Ids are joined with commas: ["7", "9"] is sent as "7,9".
        FriendsRepository.getInstance().pickup(ids.joinToString(","), greetType, greetMessage)
            .subscribe(object : DefaultObserver<ApiResponse<PickupResult>>() {
                override fun onNext(t: ApiResponse<PickupResult>) {
                    RxGreet.getInstance().post(GreetObserverModel(tag, t.code, t.msg, t.data))
                }

                // The default handling runs first, then a -1 model is posted so the listening
                // screen still gets an answer, shown as a toast of the exception message.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    RxGreet.getInstance().post(GreetObserverModel(tag, -1, e.message, null))
                }
            })
    }

    /** Shows the answer of a batch that this sender (tag) sent; answers to others are skipped. */
    @JvmStatic
    fun handleGreet(activity: Activity, model: GreetObserverModel, view: PickupViewImpl<*>,
                    presenter: PickupContract.Presenter?, tag: Int) {
        // A model from another sender's tag, or one arriving while the activity finishes, shows
        // nothing.
        if (model.tag != tag || activity.isFinishing) {
            return
        }
        val result = model.result
        when {
            // Success needs both code 0 and a result; code 0 with no result matches none of the
            // later codes and ends in the toast branch.
            model.code == 0 && result != null -> {
                view.onPickupResult(result.ids.toTypedArray(), result.messages, result.totalCoin)
                // The reward step runs only when the result lists task ids.
                if (!result.taskIds.isNullOrEmpty()) {
                    view.onRewardTask(result.taskIds!!)
                }
            }
            model.code == CODE_NEED_EDIT_INFO -> view.showEditInfoDialog(model.msg ?: "")
            model.code == CODE_AVATAR_IN_AUDIT -> view.showAuditAvatarTip()
            model.code == CODE_NEED_AUTH -> view.showAuthDialog()
            model.code == CODE_ACCOUNT_LIMITED -> view.showAccountDialog()
            // When coins run short, a recharge image is preferred. Without one, the recharge URL
            // opens instead, or "" if the result or its URL is absent.
            model.code == CODE_COIN_NOT_ENOUGH && !result?.rechargeImg.isNullOrEmpty() ->
                view.showRechargeImage(result!!.rechargeImg!!)
            model.code == CODE_COIN_NOT_ENOUGH -> view.openRechargeUrl(result?.rechargeUrl ?: "")
            else -> view.showToastMessage(model.code, model.msg)
        }
    }
}
