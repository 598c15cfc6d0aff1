/*
 * Hands out RxJava's shared I/O scheduler and Android's main-thread scheduler; it holds no state
 * and cannot be instantiated.
 */
package com.lormedex.calridex.common;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers that streams run on.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
