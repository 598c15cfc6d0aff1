package com.gj.basemodule.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's ViewModels: requests added to getDisposables() are disposed when it is cleared.
 */
public class BaseViewModel extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    protected void onCleared() {
        // After this, anything added to the CompositeDisposable is disposed at once.
        disposables.dispose();
    }
}
