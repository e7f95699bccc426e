/*
 * Binds the activity_logo_crop layout, a LinearLayout root holding one required CropImageView, to
 * typed fields. inflate inflates the layout and hands the root to bind; bind looks up
 * crop_image_view and throws a NullPointerException naming that id if it is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;
import com.evrinia.daydaytobusiness.view.crop.CropImageView;

public final class ActivityLogoCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  private ActivityLogoCropBinding(@NonNull LinearLayout rootView,
      @NonNull CropImageView cropImageView) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogoCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_logo_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogoCropBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.crop_image_view;
      CropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityLogoCropBinding((LinearLayout) rootView, cropImageView);
    }
    // Reached only after the break, so id is always crop_image_view here.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
