package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Counts the user's operations (taps, shows) by name, through the analytics SDK.
 */
public final class OperationHelper {

    /**
     * Holds no state, so one instance serves every caller.
     */
    private static final OperationHelper instance = new OperationHelper();

    private OperationHelper() {
    }

    public static OperationHelper build() {
        return instance;
    }

    public void onEvent(String name) {
        MobclickAgent.onEvent(AccountUtils.getContext(), name);
    }

    /** An operation on another user's page, labelled with that user's id. */
    public void onTargetUserEvent(String name, String targetUid) {
        // The target user's id is sent as the event's label.
        MobclickAgent.onEvent(AccountUtils.getContext(), name, targetUid);
    }
}
