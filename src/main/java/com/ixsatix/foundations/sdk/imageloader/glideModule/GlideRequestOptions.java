/*
 * The request options of the app's Glide API, in the form Glide's annotation processor generates
 * (see GlideRequest): RequestOptions whose every option returns GlideRequestOptions.
 * GlideRequestManager wraps default options it is given in one.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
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
import java.net.URL;
import java.util.List;
import com.bumptech.glide.request.RequestOptions;

/**
 * Unlike GlideRequest, this class is final, and each override only narrows the return type. The
 * casts hold because RequestOptions methods return this, or after autoClone() a copy made by
 * Object.clone; both keep the class GlideRequestOptions. Instances start empty from the implicit
 * no-argument constructor.
 */
@SuppressWarnings({"unused", "deprecation", "unchecked"})
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  @Override
  public GlideRequestOptions sizeMultiplier(float value) {
    return (GlideRequestOptions) super.sizeMultiplier(value);
  }

  // These two flags choose which of Glide's executors runs the load: an unbounded pool for source
  // fetches, or the pool kept for animated resources.
  @Override
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  // Until this is called, Glide's automatic strategy applies. A later call replaces any earlier
  // value.
  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions) super.placeholder(drawable);
  }

  // The int forms take a drawable resource id. Setting the id clears a Drawable set earlier for
  // the same slot, and setting a Drawable clears the id.
  @Override
  public GlideRequestOptions placeholder(int value) {
    return (GlideRequestOptions) super.placeholder(value);
  }

  @Override
  public GlideRequestOptions fallback(Drawable drawable) {
    return (GlideRequestOptions) super.fallback(drawable);
  }

  @Override
  public GlideRequestOptions fallback(int value) {
    return (GlideRequestOptions) super.fallback(value);
  }

  @Override
  public GlideRequestOptions error(Drawable drawable) {
    return (GlideRequestOptions) super.error(drawable);
  }

  @Override
  public GlideRequestOptions error(int value) {
    return (GlideRequestOptions) super.error(value);
  }

  @Override
  public GlideRequestOptions theme(Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  // Only the memory cache is skipped; disk reads and writes still follow the disk cache strategy.
  @Override
  public GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions) super.skipMemoryCache(flag);
  }

  // Width and height are in pixels. Glide treats Target.SIZE_ORIGINAL as a request for the
  // source's own size.
  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions override(int value) {
    return (GlideRequestOptions) super.override(value);
  }

  @Override
  public GlideRequestOptions signature(Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  // Returns an unlocked copy with its own option and transformation maps, so later changes to
  // either object do not show in the other.
  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public <Y> GlideRequestOptions set(Option<Y> option, Y y) {
    return (GlideRequestOptions) super.set(option, y);
  }

  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  public GlideRequestOptions encodeFormat(Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  // The quality, from 0 to 100, applies when a Bitmap is encoded into the disk cache in a lossy
  // format.
  @Override
  public GlideRequestOptions encodeQuality(int value) {
    return (GlideRequestOptions) super.encodeQuality(value);
  }

  @Override
  public GlideRequestOptions frame(long value) {
    return (GlideRequestOptions) super.frame(value);
  }

  // Chooses the decoded pixel format. PREFER_RGB_565 uses two bytes per pixel instead of four for
  // images without alpha.
  @Override
  public GlideRequestOptions format(DecodeFormat decodeFormat) {
    return (GlideRequestOptions) super.format(decodeFormat);
  }

  @Override
  public GlideRequestOptions disallowHardwareConfig() {
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  // Decides how a source larger than the target is scaled down during decoding, before any
  // transformation runs.
  @Override
  public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (GlideRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public GlideRequestOptions timeout(int value) {
    return (GlideRequestOptions) super.timeout(value);
  }

  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  // Transformations are kept per resource class, so choosing another center or circle
  // transformation later replaces this one.
  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  // Several transformations passed together are wrapped into one combined transformation that runs
  // them in the given order. A single element is treated as transform(t), and an empty array
  // leaves the options unchanged.
  @Override
  @SafeVarargs
  @SuppressWarnings("varargs")
  public final GlideRequestOptions transform(Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transform(transformations);
  }

  // transforms always wraps the array in one MultiTransformation, even when it holds a single
  // element.
  @Override
  @SafeVarargs
  @SuppressWarnings("varargs")
  public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transforms(transformations);
  }

  @Override
  public GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  public <Y> GlideRequestOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  public <Y> GlideRequestOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  // Removes all transformations and also stops the default ones an ImageView target would add from
  // its scale type.
  @Override
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  // Sets Glide's option that decodes an animated GIF as a still first frame.
  @Override
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  // Fields set in the argument override the ones here, and its transformations are merged in by
  // resource class. Fields left unset in the argument keep this object's values.
  @Override
  public GlideRequestOptions apply(BaseRequestOptions<?> baseRequestOptions) {
    return (GlideRequestOptions) super.apply(baseRequestOptions);
  }
}
