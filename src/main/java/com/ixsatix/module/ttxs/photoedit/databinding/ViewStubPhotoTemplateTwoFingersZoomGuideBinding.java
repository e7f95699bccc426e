/*
 * Binds the single ImageView of the two-finger zoom guide for photo templates under a LinearLayout
 * root. inflate builds the layout and passes its root to bind. bind either returns a binding
 * holding that image or throws a NullPointerException naming iv_template_two_fingers_zoom.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ViewStubPhotoTemplateTwoFingersZoomGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTemplateTwoFingersZoom;

  private ViewStubPhotoTemplateTwoFingersZoomGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTemplateTwoFingersZoom) {
    this.rootView = rootView;
    this.ivTemplateTwoFingersZoom = ivTemplateTwoFingersZoom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStubPhotoTemplateTwoFingersZoomGuideBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied against any container; callers
    // add getRoot to a hierarchy themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStubPhotoTemplateTwoFingersZoomGuideBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root; false keeps the
    // returned view as the inflated root rather than parent.
    View root = inflater.inflate(R.layout.view_stub_photo_template_two_fingers_zoom_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStubPhotoTemplateTwoFingersZoomGuideBinding bind(@NonNull View rootView) {
    // On the first view not found, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.iv_template_two_fingers_zoom;
      ImageView ivTemplateTwoFingersZoom = (ImageView) rootView.findViewById(id);
      if (ivTemplateTwoFingersZoom == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout and runs only after the image lookup has
      // succeeded.
      return new ViewStubPhotoTemplateTwoFingersZoomGuideBinding((LinearLayout) rootView,
          ivTemplateTwoFingersZoom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
