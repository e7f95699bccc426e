package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls the base method and casts the result, so chained calls keep the
 * GlideRequestOptions type. The casts hold only while the base methods return an instance of this
 * class. Adding an option to the base means adding a matching override here, or chains fall back
 * to the base type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public GlideRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public GlideRequestOptions n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public GlideRequestOptions o() {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions b(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.b(options);
    }

    @Override
    public GlideRequestOptions e(int width, int height) {
        return (GlideRequestOptions) super.e(width, height);
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions a(DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    @Override
    public GlideRequestOptions a(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public GlideRequestOptions a(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public <Y> GlideRequestOptions a(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    public GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions a(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    @Override
    public GlideRequestOptions a(long value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public GlideRequestOptions a(Class<?> resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    public GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    public GlideRequestOptions a(boolean isSkip) {
        return (GlideRequestOptions) super.a(isSkip);
    }

    @Override
    public GlideRequestOptions a(Key key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public GlideRequestOptions a(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone() returns d() instead of calling super.clone(). The result is typed Object, so
        // callers must cast it.
        return d();
    }

    @Override
    public GlideRequestOptions b(Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    @Override
    public GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    public GlideRequestOptions b(int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    public GlideRequestOptions c(int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }
}
