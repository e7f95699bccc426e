/*
 * Generated-code counterpart of GeneratedAppGlideModuleImpl (see there): Glide's request managers
 * are the app's GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideRequestManager;

/**
 * Stateless factory that Glide calls for each new request manager. It passes its four arguments
 * straight to the GlideRequestManager constructor, so every manager built through it is that type.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    return new GlideRequestManager(glide, lifecycle, treeNode, context);
  }
}
