package com.gj.basemodule.common;

import lib.core.util.log.LogUtils;

/**
 * Records the user's operations (analytics events) by name.
 */
public class OperationHelper {

    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String event) {
        LogUtils.i("OperationHelper", event);
    }
}
