/*
 * Binds the item_photo_canvas_size_layout layout, a RelativeLayout root holding a thumbnail image
 * and two text views. bind looks up the children by ID and throws NullPointerException naming the
 * first one that is absent. The root is exposed twice, through getRoot and as llRootView, and both
 * refer to the same object.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPhotoCanvasSizeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivThumb;

  /**
   * Same instance as rootView. bind takes it from the root rather than by lookup, so it cannot be
   * reported missing.
   */
  @NonNull
  public final RelativeLayout llRootView;

  @NonNull
  public final TextView tvSizeName;

  @NonNull
  public final TextView tvSizeSpec;

  private ItemPhotoCanvasSizeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivThumb, @NonNull RelativeLayout llRootView, @NonNull TextView tvSizeName,
      @NonNull TextView tvSizeSpec) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.llRootView = llRootView;
    this.tvSizeName = tvSizeName;
    this.tvSizeSpec = tvSizeSpec;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoCanvasSizeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoCanvasSizeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so it returns the RelativeLayout root. Any attaching
    // happens only through the explicit addView, before bind runs.
    View root = inflater.inflate(R.layout.item_photo_canvas_size_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoCanvasSizeLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      // Filled with the root itself instead of a child found by ID, so there is no null check and
      // id is not updated. A root that is not a RelativeLayout fails here with ClassCastException
      // before tv_size_name is checked.
      RelativeLayout llRootView = (RelativeLayout) rootView;

      id = R.id.tv_size_name;
      TextView tvSizeName = rootView.findViewById(id);
      if (tvSizeName == null) {
        break missingId;
      }

      id = R.id.tv_size_spec;
      TextView tvSizeSpec = rootView.findViewById(id);
      if (tvSizeSpec == null) {
        break missingId;
      }

      return new ItemPhotoCanvasSizeLayoutBinding((RelativeLayout) rootView, ivThumb, llRootView,
          tvSizeName, tvSizeSpec);
    }
    // id holds iv_thumb, tv_size_name or tv_size_spec, whichever lookup broke first. For example,
    // if only tv_size_spec is absent, the first two checks pass and the message names
    // tv_size_spec.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
