/*
 * The request manager of the app's Glide API, in the form Glide's annotation processor generates
 * (see GlideRequest): every builder it starts is a GlideRequest. Glide creates it through
 * com.bumptech.glide.GeneratedRequestManagerFactory, which GeneratedAppGlideModuleImpl hands to
 * Glide, so GlideApp.with(...) can cast what Glide.with(...) returns.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Suppresses deprecation warnings because load(URL) below overrides a deprecated RequestManager
 * method.
 */
@SuppressWarnings("deprecation")
public class GlideRequestManager extends RequestManager {

  /**
   * Only forwards to RequestManager; the lifecycle passed here is what pauses, resumes and clears
   * this manager's requests.
   */
  public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Every builder the superclass starts is created through this method, so each downcast in the
    // methods below holds at run time; returning any other RequestBuilder here would make them
    // throw ClassCastException.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  public synchronized GlideRequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
    // The superclass returns this manager itself, so the cast only narrows the type for chaining;
    // synchronized keeps the superclass's locking on the default options.
    return (GlideRequestManager) super.applyDefaultRequestOptions(options);
  }

  @Override
  @NonNull
  public synchronized GlideRequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
    return (GlideRequestManager) super.setDefaultRequestOptions(options);
  }

  @Override
  @NonNull
  public GlideRequestManager addDefaultRequestListener(RequestListener<Object> listener) {
    return (GlideRequestManager) super.addDefaultRequestListener(listener);
  }

  @Override
  @NonNull
  public GlideRequest<Bitmap> asBitmap() {
    // The superclass calls as(Bitmap.class) and then applies bitmap options to that same object,
    // so what comes back is the GlideRequest built above.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @NonNull
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(String string) {
    // Every load overload goes through asDrawable() and then sets the model, which is why each one
    // returns a GlideRequest of Drawable whatever the source type.
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(Integer id) {
    return (GlideRequest<Drawable>) super.load(id);
  }

  @Override
  @Deprecated
  @NonNull
  public GlideRequest<Drawable> load(URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(byte[] bytes) {
    return (GlideRequest<Drawable>) super.load(bytes);
  }

  @Override
  @NonNull
  public GlideRequest<Drawable> load(Object o) {
    return (GlideRequest<Drawable>) super.load(o);
  }

  @Override
  @NonNull
  public GlideRequest<File> downloadOnly() {
    // Download requests go through as(File.class) as well, so they are also GlideRequest
    // instances.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  @NonNull
  public GlideRequest<File> download(Object o) {
    return (GlideRequest<File>) super.download(o);
  }

  @Override
  @NonNull
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  /** Default options are kept as GlideRequestOptions, wrapping any other RequestOptions. */
  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // An instance that is already the app's options type is stored as it is.
    if (toSet instanceof GlideRequestOptions) {
      super.setRequestOptions(toSet);
    } else {
      // apply copies each option set on toSet onto a fresh GlideRequestOptions, so a plain
      // RequestOptions given to setDefaultRequestOptions keeps all its settings.
      super.setRequestOptions(new GlideRequestOptions().apply(toSet));
    }
  }
}
