/*
 * Collects a load source, placeholder and error resource ids, and a crop option through chained
 * setters that each return the same request. into() then hands all of these to the engine in one
 * loadImage call.
 */
package com.gj.basemodule.g;

import android.content.Context;
import android.widget.ImageView;

/**
 * 链式的图片加载请求：load(资源).placeholder(..).error(..).option(..).into(..)，交给当前引擎执行
 */
public class ImageRequest {
    /**
     * The engine treats any value other than 1 or 2 as no crop.
     */
    public static final int OPTION_NONE = 0;
    public static final int OPTION_CENTER_CROP = 1;
    public static final int OPTION_CIRCLE_CROP = 2;

    private final ImageLoaderEngine engine;
    private Object resource;
    /**
     * Ids that are never set stay 0 and are passed on unchanged.
     */
    private int placeholderResId;
    private int errorResId;
    private int option = OPTION_NONE;

    /**
     * The constructor is package-private, so only classes in this package can create requests, and
     * each request is bound to one engine.
     */
    ImageRequest(ImageLoaderEngine engine) {
        this.engine = engine;
    }

    public ImageRequest load(Object resource) {
        this.resource = resource;
        return this;
    }

    public ImageRequest placeholder(int resId) {
        placeholderResId = resId;
        return this;
    }

    public ImageRequest error(int resId) {
        errorResId = resId;
        return this;
    }

    public ImageRequest option(int option) {
        this.option = option;
        return this;
    }

    /**
     * Nothing loads before this call. Calling it again loads with the same settings.
     */
    public void into(Context context, ImageView imageView) {
        engine.loadImage(context, imageView, resource, placeholderResId, errorResId, option);
    }
}
