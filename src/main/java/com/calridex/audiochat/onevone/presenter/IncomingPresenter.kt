/*
 * Turns the incoming screen's answers into server requests. An accept hands the returned room to
 * ChatCallManger before telling the view the call started; refuseCall and refuseAutoCall differ
 * only in the auto flag.
 */
package com.calridex.audiochat.onevone.presenter

import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.http.CallApi
import com.gj.basemodule.base.BaseMFragmentActivity

/**
 * Answers an incoming call: an accept enters the room the server gives (on the call screen), a
 * refusal tells the server and closes.
 */
class IncomingPresenter(
    private val view: CallContract.CallView,
    uid: String?,
    private val isVideo: Boolean
) : CallContract.CallPresenter {

    override fun acceptCall(uid: String) {
        CallApi.acceptCall(uid).subscribe({ result ->
            val manager = ChatCallManger.getInstance()
            manager.setVideoCall(isVideo)
            manager.acceptIncomingCall(view.getFragment().activity as? BaseMFragmentActivity, uid, result, 0)
            // onCallStart comes after the manager handoff.
            view.onCallStart()
        }, { e -> view.onCallError(e.message ?: "") })
    }

    override fun refuseCall(uid: String, reason: String?) {
        // Success and failure both call onCallFinished, so a failed refusal still closes the
        // screen.
        CallApi.refuseCall(uid, reason, false).subscribe({ view.onCallFinished() }, { view.onCallFinished() })
    }

    override fun refuseAutoCall(uid: String, reason: String?) {
        CallApi.refuseCall(uid, reason, true).subscribe({ view.onCallFinished() }, { view.onCallFinished() })
    }
}
