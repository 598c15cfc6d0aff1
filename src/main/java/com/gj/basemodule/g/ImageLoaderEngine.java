/*
 * Declares the image operations a loading backend must provide so that ImageLoader can pass every
 * call to whichever implementation is installed. Most methods are generic in the resource type T,
 * so one method takes either a URL string or a drawable resource id. Display methods draw into an
 * ImageView and return nothing. loadBitmap returns a Bitmap synchronously and may throw, while
 * loadBitmapAsync reports its result through an ImageLoadingListener. Placeholder and error ids
 * are often boxed Integer, so callers can pass null there; the six-argument loadImage takes an
 * ImageRequest.OPTION_* value, and ImageLoader passes OPTION_NONE.
 */
package com.gj.basemodule.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * 提供图片加载引擎Engine
 */

public interface ImageLoaderEngine {
    /**
     * @param context：上下文
     * @param iv：需要加载图片的控件
     * @param resource：网络地址｜资源ID
     */
    <T> void displayImage(@NonNull Context context,
                          @NonNull ImageView iv,
                          @NonNull T resource);

    /**
     * @param context：上下文
     * @param iv：需要加载图片的控件
     * @param resource：网络地址｜资源ID
     */
    <T> void loadImageWithPlaceholder(@NonNull Context context, @NonNull ImageView iv, @NonNull T resource);

    <T> void loadRoundedImage(@NonNull Context context,
                              @NonNull ImageView imageView,
                              @NonNull T resource,
                              @NonNull int radius);

    /**
     * 获取图片
     *
     * @param context：上下文
     * @param resource：网络地址｜资源ID
     */
    <T> Bitmap loadBitmap(Context context, T resource) throws Exception;

    <T> void loadImageWithLoadingAndFailure(Context context,
                                            ImageView imageView,
                                            T resource,
                                            Integer errorResId,
                                            Integer loadResId);

    <T> void loadImageWithStates(Context context, ImageView imageView, T resource, Integer errorResId, Integer fallbackResId);

    /**
     * 图片模糊
     */
    <T> void loadBlurredImage(@NonNull Context context,
                              @NonNull ImageView imageView,
                              @NonNull T resource,
                              @NonNull int radius);

    /**
     * 异步加载显示bitmap
     *
     * @param context：上下文
     * @param resource：网络地址｜资源ID
     */
    <T> void loadBitmapAsync(@NonNull Context context, @NonNull T resource, int newWidth, int newHeight, ImageLoadingListener bitmapCallBack);

    /**
     * @param context：上下文
     * @param iv：需要加载图片的控件
     * @param resource：网络地址｜资源ID
     */
    <T> void loadImage(@NonNull Context context, @NonNull ImageView iv, @NonNull T resource);

    /**
     * 带加载中、失败图片和显示选项（ImageRequest.OPTION_*）加载
     */
    <T> void loadImage(@NonNull Context context, @NonNull ImageView iv, T resource, int placeholderResId, int errorResId, int option);

    /**
     * Called by ImageLoader.trimImageMemory with the level unchanged; returns nothing, so how much
     * memory is released depends on the implementation.
     */
    void trimMemory(Context context, int level);

    /**
     * 按传入的宽高加载图片，可指定加载中和失败时的占位图
     * @param context：上下文
     * @param imageView: 需要加载图片的控件
     * @param resource：网络地址｜资源ID
     */
    <T> void loadImageSized(@NonNull Context context, @NonNull ImageView imageView,
                            @NonNull T resource,
                            int outWidth,
                            int outHeight,
                            Integer errorResId,
                            Integer loadResId);

    /**
     * Reached through ImageLoader.clearImageCache; the contract names no cache, so which cached
     * images are removed is defined by the implementation.
     */
    void clearCache(Context context);

    /**
     * 按传入的宽高对图片进行resize
     */
    <T> void loadImageResized(@NonNull Context context,
                          @NonNull ImageView imageView,
                          @NonNull T resource,
                          int outWidth,
                          int outHeight);
}
