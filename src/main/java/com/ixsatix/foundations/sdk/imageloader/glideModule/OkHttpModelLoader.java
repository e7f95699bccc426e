/*
 * Plugs OkHttp into Glide for GlideUrl models. The Factory holds a Call.Factory, build creates a
 * loader around it, and each buildLoadData wraps the URL in a new OkHttpFetcher. The no-argument
 * Factory falls back to one lazily created OkHttpClient that all such factories share.
 */
package com.ixsatix.foundations.sdk.imageloader.glideModule;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {

  private final Call.Factory callFactory;

  public OkHttpModelLoader(Call.Factory client) {
    this.callFactory = client;
  }

  @Override
  public boolean handles(GlideUrl model) {
    // Accepts every GlideUrl; width, height and options are not used in choosing or building the
    // load.
    return true;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
    OkHttpFetcher fetcher = new OkHttpFetcher(callFactory, model);
    // The model itself serves as the cache key, so two loads of an equal GlideUrl share cached
    // data.
    return new ModelLoader.LoadData<>(model, fetcher);
  }

  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    private static volatile Call.Factory defaultCallFactory;

    private final Call.Factory callFactory;

    public Factory() {
      this(getDefaultCallFactory());
    }

    public Factory(Call.Factory client) {
      this.callFactory = client;
    }

    private static Call.Factory getDefaultCallFactory() {
      // Double-checked locking on a volatile field, so only one default client is ever created
      // even when factories are built on several threads.
      if (defaultCallFactory == null) {
        synchronized (Factory.class) {
          if (defaultCallFactory == null) {
            defaultCallFactory = new OkHttpClient();
          }
        }
      }
      return defaultCallFactory;
    }

    @Override
    public void teardown() {}

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new OkHttpModelLoader(callFactory);
    }
  }
}
