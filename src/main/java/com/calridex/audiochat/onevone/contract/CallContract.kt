/*
 * Splits a call screen from its presenter: the presenter turns accept and refuse taps into server
 * requests and reports back through CallView's start, error and finished callbacks.
 */
package com.calridex.audiochat.onevone.contract

import androidx.fragment.app.Fragment

/**
 * A call screen and its presenter.
 */
interface CallContract {

    interface CallView {
        fun getFragment(): Fragment
        fun onPeerBusy(uid: String)
        fun onPeerRejected(uid: String)
        fun onCallError(msg: String)
        fun onCallStart()
        fun onCallFinished()
    }

    interface CallPresenter {
        fun acceptCall(uid: String)
        fun refuseCall(uid: String, reason: String?)
        fun refuseAutoCall(uid: String, reason: String?)
    }
}
