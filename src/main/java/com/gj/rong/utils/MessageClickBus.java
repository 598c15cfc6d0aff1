package com.gj.rong.utils;

import com.gj.rong.bean.ClickMessage;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Carries taps on message and push actions to the main screen, which routes them.
 */
public final class MessageClickBus {

    private static final MessageClickBus instance = new MessageClickBus();

    /**
     * A PublishSubject keeps no past taps: a subscriber sees only taps sent after it subscribed,
     * so earlier ones are lost.
     */
    private final PublishSubject<ClickMessage> clicks = PublishSubject.create();

    private MessageClickBus() {
    }

    public static MessageClickBus getInstance() {
        return instance;
    }

    /** Sends a tap. */
    public void send(ClickMessage message) {
        clicks.onNext(message);
    }

    public Observable<ClickMessage> toObservable() {
        return clicks;
    }
}
