package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Same pattern as GlideRequestOptions: every override only narrows the return type to
 * GlideRequest<TranscodeType>, so chains keep it. Each cast relies on the base method returning an
 * instance of this class; a base method without an override here drops back to RequestBuilder.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so requests are built inside this package rather than by callers directly.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a request with a different transcode type from an existing builder.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a File request from this request, with the base class's static options applied.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected GlideRequest<File> c() {
        return new GlideRequest<>(File.class, this).a(a);
    }

    @Override
    public GlideRequest<TranscodeType> g() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    @Override
    public GlideRequest<TranscodeType> h() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    @Override
    public GlideRequest<TranscodeType> i() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    @Override
    public GlideRequest<TranscodeType> j() {
        return (GlideRequest<TranscodeType>) super.j();
    }

    @Override
    public GlideRequest<TranscodeType> k() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    @Override
    public GlideRequest<TranscodeType> l() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    @Override
    public GlideRequest<TranscodeType> m() {
        return (GlideRequest<TranscodeType>) super.m();
    }

    @Override
    public GlideRequest<TranscodeType> a() {
        return (GlideRequest<TranscodeType>) super.a();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone() returns a() instead of calling super.clone(). The result is typed Object, so
        // callers must cast it.
        return a();
    }

    @Override
    public GlideRequest<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> a(int timeout) {
        return (GlideRequest<TranscodeType>) super.a(timeout);
    }

    @Override
    public GlideRequest<TranscodeType> a(long value) {
        return (GlideRequest<TranscodeType>) super.a(value);
    }

    @Override
    public GlideRequest<TranscodeType> a(Bitmap thumbnail) {
        return (GlideRequest<TranscodeType>) super.a(thumbnail);
    }

    @Override
    public GlideRequest<TranscodeType> a(Priority priority) {
        return (GlideRequest<TranscodeType>) super.a(priority);
    }

    @Override
    public GlideRequest<TranscodeType> a(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.a(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> a(Key key) {
        return (GlideRequest<TranscodeType>) super.a(key);
    }

    @Override
    public GlideRequest<TranscodeType> a(DecodeFormat decodeFormat) {
        return (GlideRequest<TranscodeType>) super.a(decodeFormat);
    }

    @Override
    public GlideRequest<TranscodeType> a(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.a(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> a(Integer placeholderId) {
        return (GlideRequest<TranscodeType>) super.a(placeholderId);
    }

    @Override
    public GlideRequest<TranscodeType> a(Object model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    /**
     * A String argument picks this overload at compile time, not a(Object).
     */
    @Override
    public GlideRequest<TranscodeType> a(String model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    @Override
    public GlideRequest<TranscodeType> a(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.a(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> a(DiskCacheStrategy cacheStrategy) {
        return (GlideRequest<TranscodeType>) super.a(cacheStrategy);
    }

    @Override
    public GlideRequest<TranscodeType> a(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.a(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> a(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> a(Option<Y> option,
            Y value) {
        return (GlideRequest<TranscodeType>) super.a(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> a(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.a(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> a(BaseRequestOptions<?> requestOptions) {
        // The cast only selects the BaseRequestOptions overload and changes nothing at runtime.
        return (GlideRequest<TranscodeType>) super.a((BaseRequestOptions<?>) requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> a(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.a(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> a(boolean skip) {
        return (GlideRequest<TranscodeType>) super.a(skip);
    }

    @Override
    public GlideRequest<TranscodeType> b(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.b(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> b(int resourceId) {
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> b(RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> b(boolean onlyRetrieveFromCache) {
        return (GlideRequest<TranscodeType>) super.b(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequest<TranscodeType> c(int resourceId) {
        return (GlideRequest<TranscodeType>) super.c(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> e(int width, int height) {
        return (GlideRequest<TranscodeType>) super.e(width, height);
    }
}
