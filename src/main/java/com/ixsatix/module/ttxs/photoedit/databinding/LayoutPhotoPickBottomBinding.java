/*
 * Binds the layout_photo_pick_bottom tree, whose root is a RoundRectLayout, to typed fields for
 * its gallery image and gallery text views. inflate builds the tree and passes it to bind, which
 * finds both children by id and then calls the private constructor. bind also works on a tree the
 * caller already has, and throws naming the first child it cannot find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.RoundRectLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutPhotoPickBottomBinding implements ViewBinding {
  @NonNull
  private final RoundRectLayout rootView;

  @NonNull
  public final ImageView ivOpenGallery;

  @NonNull
  public final TextView tvOpenGallery;

  private LayoutPhotoPickBottomBinding(@NonNull RoundRectLayout rootView,
      @NonNull ImageView ivOpenGallery, @NonNull TextView tvOpenGallery) {
    this.rootView = rootView;
    this.ivOpenGallery = ivOpenGallery;
    this.tvOpenGallery = tvOpenGallery;
  }

  @Override
  @NonNull
  public RoundRectLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPhotoPickBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPhotoPickBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_photo_pick_bottom, parent, false);
    // Requires a non-null parent when true; the inflate call above never attaches by itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPhotoPickBottomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it holding the id that was not found;
    // ivOpenGallery is checked first and is the one reported if both are missing.
    missingId: {
      id = R.id.iv_open_gallery;
      ImageView ivOpenGallery = rootView.findViewById(id);
      if (ivOpenGallery == null) {
        break missingId;
      }

      id = R.id.tv_open_gallery;
      TextView tvOpenGallery = rootView.findViewById(id);
      if (tvOpenGallery == null) {
        break missingId;
      }

      // The cast assumes the root is a RoundRectLayout; any other root type throws
      // ClassCastException here, after both lookups have passed.
      return new LayoutPhotoPickBottomBinding((RoundRectLayout) rootView, ivOpenGallery,
          tvOpenGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
