package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager whose builders are GlideRequest instances, so callers reach the typed asBitmap,
 * asDrawable and load methods without casting.
 */
public class GlideRequestManager extends RequestManager {
    
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Applies the options, wrapping them in {@link GlideRequestOptions} first when needed.
     */
    @Override
    protected void a(RequestOptions options) {
        // Options of the subclass pass through; any other RequestOptions is copied into a new
        // GlideRequestOptions, so this method only passes GlideRequestOptions upward.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().apply(options));
        }
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed request goes through here, so builders made via as() are GlideRequest.
        return asType(resourceClass);
    }

    public <ResourceType> GlideRequest<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @Override
    public RequestBuilder<Bitmap> f() {
        return asBitmap();
    }

    public GlideRequest<Bitmap> asBitmap() {
        // The cast throws ClassCastException unless the superclass builder is a GlideRequest.
        return (GlideRequest<Bitmap>) super.f();
    }

    @Override
    public RequestBuilder<Drawable> g() {
        return asDrawable();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.g();
    }

    @Override
    public RequestBuilder<Drawable> load(Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    public RequestBuilder<Drawable> load(Integer reourceId) {
        return loadResourceId(reourceId);
    }

    @Override
    public RequestBuilder<Drawable> load(String url) {
        return loadString(url);
    }

    public GlideRequest<Drawable> loadBitmap(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    public GlideRequest<Drawable> loadResourceId(Integer reourceId) {
        return (GlideRequest<Drawable>) super.load(reourceId);
    }

    public GlideRequest<Drawable> loadString(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }
    
    /**
     * The cast holds only if the superclass returns this manager.
     */
    public synchronized GlideRequestManager applyOptions(RequestOptions options) {
        return (GlideRequestManager) super.b(options);
    }

    /**
     * Delegates to applyOptions so both entry points share its lock.
     */
    @Override
    public RequestManager b(RequestOptions options) {
        return applyOptions(options);
    }
}
