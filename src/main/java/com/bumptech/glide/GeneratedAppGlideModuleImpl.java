/*
 * What Glide's annotation processor (com.github.bumptech.glide:compiler 4.12.0) generates for the
 * app's @GlideModule ProgressAppGlideModule; written out because this build does not run the
 * processor. Glide looks this class up by name at first use: it applies the module's options and
 * components and makes every RequestManager a GlideRequestManager (GlideApp relies on that).
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixsatix.foundations.sdk.imageloader.glideModule.ProgressAppGlideModule;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final ProgressAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new ProgressAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
