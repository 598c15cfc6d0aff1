/*
 * SDK stand-in (Album): the callback of a gallery pick.
 */
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public interface Action<T> {
    void onAction(@NonNull T result);
}
