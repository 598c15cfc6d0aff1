package com.gj.basemodule.network;

import com.gj.basemodule.BaseApp;
import com.tianliao2025.liaotian.R;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AccountUtils;

/**
 * An observer of an API request that tells the user why it failed: a server error code goes to
 * onApiFailed, an unreachable server to onNetworkError; when either returns true, the server's
 * message (or the network error text) is shown as a toast.
 */
public class ResponseObserver<T> extends DefaultObserver<T> {

    @Override
    public void onError(Throwable e) {
        // Logs first, so every failure is logged even when no toast follows.
        super.onError(e);
        if (e instanceof ApiException) {
            if (onApiFailed((ApiException) e)) {
                // The message is shown as the server gave it.
                AccountUtils.showToast(e.getMessage());
            }
        } else if (e instanceof NetworkException) {
            if (onNetworkError((NetworkException) e)) {
                // Needs BaseApp.mContext to be set before any request can fail.
                AccountUtils.showToast(BaseApp.mContext.getString(R.string.network_error));
            }
        }
    }

    /** A reply with a code other than 0; returns whether its message is shown. */
    protected boolean onApiFailed(ApiException e) {
        // Subclasses return false to handle the failure themselves without the toast.
        return true;
    }

    /** The server was not reached; returns whether the network error text is shown. */
    protected boolean onNetworkError(NetworkException e) {
        return true;
    }
}
