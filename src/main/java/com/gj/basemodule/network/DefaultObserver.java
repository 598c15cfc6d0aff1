package com.gj.basemodule.network;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer for a request whose result the caller does not need: items are dropped and a
 * failure is only logged. Subclasses override what they need.
 */
public class DefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Only logs. A caller that must react overrides onError.
        Log.w("DefaultObserver", "request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
