/*
 * View binding for fip_activity_image_picker, whose root is itself the FrameLayout exposed as
 * container. inflate always inflates without attaching and then adds the root to the parent itself
 * when asked; bind wraps the given root.
 */
package com.ixsatix.focoimagepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.focoimagepicker.R;

public final class FipActivityImagePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private FipActivityImagePickerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FipActivityImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FipActivityImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout's own root and not the
    // parent. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fip_activity_image_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FipActivityImagePickerBinding bind(@NonNull View rootView) {
    // An explicit check, because the NonNull annotation does not stop a caller from passing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and container are the same view, so both fields point to one FrameLayout. A root of
    // any other type fails this cast.
    FrameLayout container = (FrameLayout) rootView;

    return new FipActivityImagePickerBinding((FrameLayout) rootView, container);
  }
}
