/*
 * Holds the settings for one ImageLoader2 request. Callers chain the builder methods, each of
 * which returns the same object; the loader then writes the model into it and reads the
 * package-private fields directly. Defaults are caching on, cross-fade on, GIFs starting
 * automatically and looping forever, and no placeholder.
 */
package com.ixsatix.foundations.sdk.imageloader;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.ixsatix.foundations.sdk.imageloader.glideModule.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class LoadOptions<T> {
    public LoadOptions() {
    }

    public LoadOptions<T> placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public LoadOptions<T> resize(int resizeWidth, int resizeHeight) {
        this.resizeWidth = resizeWidth;
        this.resizeHeight = resizeHeight;
        return this;
    }

    public LoadOptions<T> callback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoadOptions<T> model(T model) {
        this.model = model;
        return this;
    }

    /**
     * One switch for both memory and disk caching.
     */
    public LoadOptions<T> cache(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        this.diskCacheEnabled = enabled;
        return this;
    }

    public LoadOptions<T> error(int errorId) {
        this.errorId = errorId;
        return this;
    }

    /**
     * Used for the URL's w_ size, and for Glide's override only when both override sides are
     * positive and resize is unset.
     */
    public LoadOptions overrideWidth(int width) {
        this.overrideWidth = width;
        return this;
    }

    public LoadOptions overrideHeight(int height) {
        this.overrideHeight = height;
        return this;
    }

    /**
     * Creates the list on first use; each call appends another radius entry and overwrites radius.
     */
    public LoadOptions<T> radius(int radius) {
        if (transforms == null) {
            transforms = new ArrayList<>();
        }
        transforms.add(Transform.radius);
        this.radius = radius;
        return this;
    }

    T model;

    int resizeWidth;
    int resizeHeight;
    int overrideWidth;
    int overrideHeight;

    ProgressListener progressListener;

    int blurRadius;
    int blurSampling;

    LoadCallback callback;

    /**
     * A non-null list is what enables applyTransformList in the loader.
     */
    List<Transform> transforms;
    Transformation[] customTransformations;
    int radius;
    int borderWidth;
    int borderColor;

    boolean skipTransform;
    boolean circleCrop;
    boolean centerCrop;
    boolean noAnimation;
    DecodeFormat decodeFormat;

    int placeholderId;
    int errorId;

    Format format = Format.IMAGE_FORMAT;
    /**
     * Both true, so Glide uses memory caching and AUTOMATIC disk caching unless cache(false) is
     * called.
     */
    boolean memoryCacheEnabled = true;
    boolean diskCacheEnabled = true;

    // gif relative:
    boolean autoStart = true;
    int loopCount = 0; // 循环次数，0保持循环
    boolean disableCrossFade = false;
}
