/*
 * Implements the image engine on Glide. Each method starts from Glide.with(context), or Glide.get
 * for cache work, loads the given source, and then binds it to an ImageView or delivers a Bitmap.
 * ImageRequest's chained settings arrive through the six-argument loadImage, where the option int
 * selects center or circle crop. For view loads, Glide ties the request to the context's lifecycle
 * and cancels any earlier load on the same view.
 */
package com.gj.basemodule.g.f;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gj.basemodule.g.ImageLoaderEngine;
import com.gj.basemodule.g.ImageLoadingListener;
import com.gj.basemodule.g.ImageRequest;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 默认的图片加载引擎，基于Glide
 */
public class DefaultImageLoaderEngine implements ImageLoaderEngine {

    @Override
    public <T> void displayImage(@NonNull Context context, @NonNull ImageView iv, @NonNull T resource) {
        // Runs the same chain as the three-argument loadImage: the view's own scale type decides
        // how the image fits.
        Glide.with(context).load(resource).into(iv);
    }

    /**
     * 以控件当前的图片作占位，加载时不闪成空白
     */
    @Override
    public <T> void loadImageWithPlaceholder(@NonNull Context context, @NonNull ImageView iv, @NonNull T resource) {
        // The view's drawable is read when this is called. If the view is empty, the placeholder
        // is null and nothing shows while loading.
        Glide.with(context).load(resource).placeholder(iv.getDrawable()).into(iv);
    }

    @Override
    public <T> void loadRoundedImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T resource, int radius) {
        // RoundedCorners takes its radius in pixels.
        Glide.with(context).load(resource).transform(new RoundedCorners(radius)).into(imageView);
    }

    @Override
    public <T> Bitmap loadBitmap(Context context, T resource) throws Exception {
        // Blocks the calling thread until the bitmap is decoded. Glide rejects get() on the main
        // thread, and a failed load surfaces through the throws clause as an ExecutionException.
        return Glide.with(context).asBitmap().load(resource).submit().get();
    }

    @Override
    public <T> void loadImageWithLoadingAndFailure(Context context, ImageView imageView, T resource, Integer errorResId, Integer loadResId) {
        // Both ids must be non-null, because they are unboxed to reach Glide's int overloads.
        Glide.with(context).load(resource).placeholder(loadResId).error(errorResId).into(imageView);
    }

    @Override
    public <T> void loadImageWithStates(Context context, ImageView imageView, T resource, Integer errorResId, Integer fallbackResId) {
        // The fallback shows when the resource itself is null, and the error shows when a non-null
        // load fails. Both ids must be non-null for unboxing.
        Glide.with(context).load(resource).error(errorResId).fallback(fallbackResId).into(imageView);
    }

    @Override
    public <T> void loadBlurredImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull T resource, int radius) {
        // BlurTransformation comes from the glide-transformations library; a larger radius gives a
        // stronger blur.
        Glide.with(context).load(resource).transform(new BlurTransformation(radius)).into(imageView);
    }

    /**
     * Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL: the bitmap keeps its own size.
     */
    @Override
    public <T> void loadBitmapAsync(@NonNull Context context, @NonNull T resource, int newWidth, int newHeight, ImageLoadingListener bitmapCallBack) {
        // The target's width and height bound the decoded size. Glide delivers both callbacks on
        // the main thread.
        Glide.with(context).asBitmap().load(resource).into(new CustomTarget<Bitmap>(newWidth, newHeight) {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                bitmapCallBack.onLoadingComplete(bitmap);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                bitmapCallBack.onLoadingFailed();
            }

            // No view holds the bitmap and it has already gone to the listener, so there is
            // nothing here to release.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView iv, @NonNull T resource) {
        Glide.with(context).load(resource).into(iv);
    }

    @Override
    public <T> void loadImage(@NonNull Context context, @NonNull ImageView iv, T resource, int placeholderResId, int errorResId, int option) {
        // Ids of 0 come from an ImageRequest whose placeholder or error setter was never called,
        // and Glide treats an id of 0 as no drawable.
        RequestOptions options = new RequestOptions().placeholder(placeholderResId).error(errorResId);
        // For example, OPTION_CIRCLE_CROP (2) skips the first test and matches the second, so the
        // image is cropped to a circle. An option of 0, or any unknown value, adds no crop.
        if (option == ImageRequest.OPTION_CENTER_CROP) {
            options = options.centerCrop();
        } else if (option == ImageRequest.OPTION_CIRCLE_CROP) {
            options = options.circleCrop();
        }
        Glide.with(context).load(resource).apply(options).into(iv);
    }

    @Override
    public void trimMemory(Context context, int level) {
        // The level is the one passed to ComponentCallbacks2.onTrimMemory, and Glide frees part or
        // all of its memory cache depending on it.
        Glide.get(context).trimMemory(level);
    }

    @Override
    public <T> void loadImageSized(@NonNull Context context, @NonNull ImageView imageView, @NonNull T resource, int outWidth, int outHeight, Integer errorResId, Integer loadResId) {
        // override fixes the decoded size in pixels, so Glide does not wait for the view to be
        // measured. The error and placeholder ids must be non-null.
        Glide.with(context).load(resource).override(outWidth, outHeight).error(errorResId).placeholder(loadResId).into(imageView);
    }

    /**
     * 清理内存缓存（磁盘缓存只能在后台线程清理）
     */
    @Override
    public void clearCache(Context context) {
        // Glide's clearMemory must run on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public <T> void loadImageResized(@NonNull Context context, @NonNull ImageView imageView, @NonNull T resource, int outWidth, int outHeight) {
        Glide.with(context).load(resource).override(outWidth, outHeight).into(imageView);
    }
}
