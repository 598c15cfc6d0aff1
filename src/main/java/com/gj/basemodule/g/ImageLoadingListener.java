/*
 * Callback for an asynchronous bitmap load, with one method for a decoded bitmap and one for a
 * failure.
 */
package com.gj.basemodule.g;

import android.graphics.Bitmap;

/**
 * 异步加载图片的回调
 */
public interface ImageLoadingListener {

    void onLoadingComplete(Bitmap bitmap);

    void onLoadingFailed();
}
