/*
 * Gives the app one access point for showing images in ImageViews and fetching Bitmaps, handing
 * each call to a pluggable ImageLoaderEngine either unchanged or with fixed extra arguments. The
 * engine lives in a static field shared by all callers. setImageLoaderEngine can replace it at any
 * time, and the private constructor installs DefaultImageLoaderEngine only if none was set before
 * the first getInstance. Each method reads the field when it is called, so a swapped engine serves
 * the next call without rebuilding the singleton.
 */
package com.gj.basemodule.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.gj.basemodule.g.f.DefaultImageLoaderEngine;

/**
 * Holds no per-call state; every result comes from the engine current at call time.
 */
public class ImageLoader {
    // 单例对象
    private static ImageLoader instance;
    // 当前采用的加载图片的引擎
    private static ImageLoaderEngine engine;

    // 构造方法
    // 在第一次构建instance对象的时候，如果还没有设置引擎，需要创建一个默认的引擎engine。
    // 如果其他的应用场景需要使用其他的图片加载框架，那么可以可以自己实现ImageLoaderEngine拓展。
    private ImageLoader() {
        // Runs once, from getInstance; an engine set earlier through setImageLoaderEngine is kept
        // rather than overwritten.
        if (engine == null) {
            engine = new DefaultImageLoaderEngine();
        }
    }

    /**
     * 设置图片加载的引擎，使用的是适配者模式
     *
     * @param newEngine
     */
    public static void setImageLoaderEngine(ImageLoaderEngine newEngine) {
        // Takes effect for every later call on the existing singleton, since methods read engine
        // on each call.
        engine = newEngine;
    }

    /**
     * The second null check under the class lock stops two threads that both saw null from each
     * constructing an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 获取资源图片ID加载图片
     **/
    public void displayResourceImage(Context context, ImageView imageView, Integer resourceId) {
        // The Integer here and the String in displayUrlImage go to the same generic
        // engine.loadImage; only the resource type differs.
        engine.loadImage(context, imageView, resourceId);
    }

    /**
     * 获取网络图片ID加载图片
     **/
    public void displayUrlImage(Context context, ImageView imageView, String resourceUri) {
        engine.loadImage(context, imageView, resourceUri);
    }

    /**
     * Goes to the engine's three-argument loadImageWithPlaceholder; the resource id is the image
     * itself, not a placeholder.
     */
    public void displayResourceImageNoStates(Context context, ImageView imageView, Integer resourceId) {
        engine.loadImageWithPlaceholder(context, imageView, resourceId);
    }

    /**
     * 加载状态加载图片
     **/
    public void displayResourceWithStates(Context context, ImageView imageView, Integer resourceId, Integer showLoadingId, Integer showFailId) {
        engine.loadImageWithStates(context, imageView, resourceId, showLoadingId, showFailId);
    }

    public void displayUrlImageNoStates(Context context, ImageView imageView, String imageUrl) {
        engine.loadImageWithPlaceholder(context, imageView, imageUrl);
    }

    /**
     * 网络图片ID加载图片
     *
     * @param loadResId：加载中的图片
     * @param errorResId：失败的图片
     **/
    public void displayUrlWithStates(Context context, ImageView imageView, String imageUrl, Integer loadResId, Integer errorResId) {
        engine.loadImageWithStates(context, imageView, imageUrl, loadResId, errorResId);
    }

    /**
     * 异步获取资源图片
     **/
    public void loadResourceBitmapAsync(@NonNull Context context, @NonNull Integer resourceId, int newWidth, int newHeight, ImageLoadingListener bitmapCallBack) {
        // The result arrives through the listener instead of a return value; newWidth and
        // newHeight pass through unchanged.
        engine.loadBitmapAsync(context, resourceId, newWidth, newHeight, bitmapCallBack);
    }

    /**
     * 异步获取网络图片
     **/
    public void loadUrlBitmapAsync(@NonNull Context context, @NonNull String imageUrl, int newWidth, int newHeight, ImageLoadingListener imageLoadingListener) {
        engine.loadBitmapAsync(context, imageUrl, newWidth, newHeight, imageLoadingListener);
    }

    /**
     * 异步加载图片的默认值视MIN_VALUE为普通的回调
     **/
    public void loadUrlBitmapDefaultSize(@NonNull Context context,
                                         @NonNull String imageUrl,
                                         ImageLoadingListener imageLoadingListener) {
        // Integer.MIN_VALUE for both sizes stands in for a requested width and height; what size
        // that yields is up to the engine.
        engine.loadBitmapAsync(context, imageUrl, Integer.MIN_VALUE, Integer.MIN_VALUE, imageLoadingListener);
    }

    /**
     * 获取资源id图片bitmap
     **/
    public Bitmap getResourceBitmap(Context context, Integer resourceId) throws Exception {
        // Synchronous: returns the engine's Bitmap directly and passes any exception from the
        // engine on to the caller.
        return engine.loadBitmap(context, resourceId);
    }

    /**
     * 获取网络图片bitmap
     **/
    public Bitmap getUrlBitmap(Context context, String imageUrl) throws Exception {
        return engine.loadBitmap(context, imageUrl);
    }

    /*********************************************************************************************
     * 以下是额外的图片加载框架的扩展
     **********************************************************************************************/

    /**
     * 资源图片加载，带加载中和失败状态
     **/
    public void displayResourceStates(Context context, ImageView imageView, int imageId, Integer failedId, Integer loadingId) {
        // The argument order differs from displayResourceWithStates: failure id before loading id,
        // matching the engine's errorResId then loadResId.
        engine.loadImageWithLoadingAndFailure(context, imageView, imageId, failedId, loadingId);
    }

    /**
     * 网络图片加载，带加载中和失败状态
     **/
    public void displayUrlStates(Context context, ImageView imageView, String imageUrl, Integer mFailedImageId, Integer mLoadingImageId) {
        engine.loadImageWithLoadingAndFailure(context, imageView, imageUrl, mFailedImageId, mLoadingImageId);
    }

    /**
     * 加载网络图片
     */
    public void loadUrlImage(Context context, ImageView imageView, String contentPic) {
        // Calls the engine's displayImage, not loadImage, although both take the same three
        // arguments, so results can differ from loadImage depending on the engine.
        engine.displayImage(context, imageView, contentPic);
    }

    /**
     * 加载网络图片 圆角
     */
    public void displayRoundedUrl(Context context, ImageView imageView, String url, int radius) {
        // The radius is forwarded as given; how it is applied is left to the engine.
        engine.loadRoundedImage(context, imageView, url, radius);
    }


    /**
     * 加载网络图片 模糊
     */
    public void displayBlurredUrl(Context context, ImageView imageView, String imageUrl, int radius) {
        engine.loadBlurredImage(context, imageView, imageUrl, radius);
    }

    /**
     * 按宽高resize
     */
    public <T> void displayImageResized(Context context, ImageView imageView, T resource, int outWidth, int outHeight) {
        // T can be a URL string or a resource id; the width and height are passed through
        // unchanged.
        engine.loadImageResized(context, imageView, resource, outWidth, outHeight);
    }
    
    public <T> void displayImageSized(Context context, ImageView imageView, T resource, int outWidth, int outHeight, Integer loadingId, Integer errorId) {
        engine.loadImageSized(context, imageView, resource, outWidth, outHeight, loadingId, errorId);
    }

    public <T> void loadImage(Context context, ImageView imageView, T resource) {
        engine.loadImage(context, imageView, resource);
    }

    /**
     * Fixes the display option to ImageRequest.OPTION_NONE.
     */
    public <T> void loadImage(Context context, ImageView imageView, T resource, int placeholderResId, int errorResId) {
        engine.loadImage(context, imageView, resource, placeholderResId, errorResId, ImageRequest.OPTION_NONE);
    }

    /**
     * An alias of the five-argument loadImage, so it also uses OPTION_NONE; it does not call the
     * engine's loadImageWithPlaceholder, which the NoStates display methods use.
     */
    public <T> void loadImageWithPlaceholder(Context context, ImageView imageView, T resource, int placeholderResId, int errorResId) {
        loadImage(context, imageView, resource, placeholderResId, errorResId);
    }

    /**
     * Each call returns a separate request built around the engine current at that moment.
     */
    public ImageRequest newRequest() {
        return new ImageRequest(engine);
    }

    /**
     * The Context is passed through; which caches are cleared is defined by the engine.
     */
    public void clearImageCache(Context context) {
        engine.clearCache(context);
    }

    /**
     * The level is forwarded unchanged for the engine to act on.
     */
    public void trimImageMemory(Context context, int level) {
        engine.trimMemory(context, level);
    }


}
