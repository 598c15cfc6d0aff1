/*
 * SDK stand-in for AndPermission's rationale callback: shown before asking again.
 */
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {

    void showRationale(Context context, T data, RequestExecutor executor);
}
