package com.gj.basemodule.network;

import android.util.Log;

import io.reactivex.functions.Consumer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Logs a failed request against the API path it was sent to (used with doOnError).
 */
public class RequestErrorHandler<T extends Throwable> implements Consumer<T> {

    private final String path;

    public RequestErrorHandler(String path) {
        this.path = path;
    }

    /**
     * Only logs. Under doOnError the error still reaches the subscriber.
     */
    @Override
    public void accept(T e) {
        // ApiException carries the server's code. Any other Throwable is logged through its
        // toString.
        if (e instanceof ApiException) {
            Log.w("RequestErrorHandler", path + " failed: code " + ((ApiException) e).getCode() + " " + e.getMessage());
        } else {
            Log.w("RequestErrorHandler", path + " failed: " + e);
        }
    }
}
