/*
 * SDK stand-in for AndPermission's continuation after a rationale: ask again, or give up.
 */
package com.yanzhenjie.permission;

public interface RequestExecutor {

    void execute();

    void cancel();
}
