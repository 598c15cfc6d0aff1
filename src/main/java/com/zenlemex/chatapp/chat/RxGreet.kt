/*
 * Holds one app-wide PublishSubject. post pushes a greeting answer to each current subscriber, and
 * a later subscriber gets only the answers posted after it subscribes.
 */
package com.zenlemex.chatapp.chat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The stream of greeting answers, on the main thread. */
class RxGreet private constructor() {
    private val subject = PublishSubject.create<GreetObserverModel>()

    fun getOnGreetMessageObservable(): Observable<GreetObserverModel> = subject

    fun post(model: GreetObserverModel) = subject.onNext(model)

    companion object {
        private val instance = RxGreet()

        @JvmStatic
        fun getInstance() = instance
    }
}
