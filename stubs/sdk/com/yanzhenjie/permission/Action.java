/*
 * SDK stand-in for AndPermission's result callback.
 */
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
