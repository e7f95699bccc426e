/*
 * Builder-style holder read by ImageLoader: each setter writes one package-private field and
 * returns this so calls chain, and ImageLoader.apply and load(Object, ImageLoadOptions) read the
 * fields directly.
 */
package com.ixsatix.foundations.sdk.imageloader;

/**
 * How ImageLoader loads one image: its size, rounded corners, placeholder, animation, caching and
 * the listener that receives it.
 */
public class ImageLoadOptions<T> {

    /**
     * Pixels; a view load overrides the size only when both are above 0, and a bitmap load takes 0
     * or less as the original size of that side.
     */
    int width;
    int height;
    int cornerRadius;
    /**
     * 0 means no placeholder.
     */
    int placeholderId;
    /**
     * On unless turned off; false makes ImageLoader call dontAnimate.
     */
    boolean animate = true;
    boolean skipMemoryCache;
    /**
     * The callback form of ImageLoader.load needs this; without it that load does nothing.
     */
    ImageLoadListener<T> listener;

    public ImageLoadOptions<T> setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageLoadOptions<T> setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageLoadOptions<T> setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoadOptions<T> overrideSize(int width, int height) {
        return setSize(width, height);
    }

    public ImageLoadOptions<T> setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ImageLoadOptions<T> placeholder(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ImageLoadOptions<T> setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public ImageLoadOptions<T> skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    public ImageLoadOptions<T> setListener(ImageLoadListener<T> listener) {
        this.listener = listener;
        return this;
    }
}
