package com.gj.basemodule.common;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An in-app event bus on RxJava: what is sent reaches the observers of its type subscribed then.
 */
public final class RxBus {

    private static final RxBus instance = new RxBus();

    /**
     * Serialized so that sends from several threads reach observers one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Object event) {
        // Nothing is replayed: an event sent with no subscriber of its type is lost.
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType also passes subclasses of type.
        return bus.ofType(type);
    }
}
