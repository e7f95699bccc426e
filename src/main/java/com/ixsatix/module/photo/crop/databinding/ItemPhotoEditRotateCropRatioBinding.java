/*
 * Wraps the inflated rotate-crop ratio item layout, looking up its image and text views once so
 * callers reach them through fields instead of repeated findViewById calls. Both inflate overloads
 * end in bind, which checks that every required child exists and throws, naming the first absent
 * id.
 */
package com.ixsatix.module.photo.crop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.R;

public final class ItemPhotoEditRotateCropRatioBinding implements ViewBinding {
  /**
   * Holds the same LinearLayout as rootView; getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView ivPhotoEditRotateCropRatio;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPhotoEditRotateCropRatio;

  private ItemPhotoEditRotateCropRatioBinding(@NonNull LinearLayout rootView_,
      @NonNull ImageView ivPhotoEditRotateCropRatio, @NonNull LinearLayout rootView,
      @NonNull TextView tvPhotoEditRotateCropRatio) {
    this.rootView_ = rootView_;
    this.ivPhotoEditRotateCropRatio = ivPhotoEditRotateCropRatio;
    this.rootView = rootView;
    this.tvPhotoEditRotateCropRatio = tvPhotoEditRotateCropRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemPhotoEditRotateCropRatioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoEditRotateCropRatioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets a non-null parent supply layout parameters, while attaching is
    // done separately below so bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.item_photo_edit_rotate_crop_ratio, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditRotateCropRatioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.iv_photo_edit_rotate_crop_ratio;
      ImageView ivPhotoEditRotateCropRatio = rootView.findViewById(id);
      if (ivPhotoEditRotateCropRatio == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout; this cast runs only
      // after the image view was found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_photo_edit_rotate_crop_ratio;
      TextView tvPhotoEditRotateCropRatio = rootView.findViewById(id);
      if (tvPhotoEditRotateCropRatio == null) {
        break missingId;
      }

      return new ItemPhotoEditRotateCropRatioBinding((LinearLayout) rootView,
          ivPhotoEditRotateCropRatio, root, tvPhotoEditRotateCropRatio);
    }
    // Turns the numeric id left by the block into its resource name so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
