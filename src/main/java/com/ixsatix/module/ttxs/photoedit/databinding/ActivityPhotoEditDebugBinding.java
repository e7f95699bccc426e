/*
 * Binds the activity_photo_edit_debug layout, a LinearLayout root with two CheckBoxes, to typed
 * fields. inflate inflates the layout and passes the root to bind, which finds both boxes by id
 * and throws if either is absent, so a returned binding has both set.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityPhotoEditDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbImageMarkRefactor;

  @NonNull
  public final CheckBox cbPhotoTemplateRefactor;

  private ActivityPhotoEditDebugBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbImageMarkRefactor, @NonNull CheckBox cbPhotoTemplateRefactor) {
    this.rootView = rootView;
    this.cbImageMarkRefactor = cbImageMarkRefactor;
    this.cbPhotoTemplateRefactor = cbPhotoTemplateRefactor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoEditDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoEditDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps attaching under attachToParent; parent must be non-null when that
    // flag is true.
    View root = inflater.inflate(R.layout.activity_photo_edit_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoEditDebugBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The image-mark box is looked up first, so when both are missing the message names
    // cb_image_mark_refactor.
    missingId: {
      id = R.id.cb_image_mark_refactor;
      CheckBox cbImageMarkRefactor = rootView.findViewById(id);
      if (cbImageMarkRefactor == null) {
        break missingId;
      }

      id = R.id.cb_photo_template_refactor;
      CheckBox cbPhotoTemplateRefactor = rootView.findViewById(id);
      if (cbPhotoTemplateRefactor == null) {
        break missingId;
      }

      // ClassCastException here if the root is not a LinearLayout.
      return new ActivityPhotoEditDebugBinding((LinearLayout) rootView, cbImageMarkRefactor,
          cbPhotoTemplateRefactor);
    }
    // The resource name in the message, not the raw integer, identifies which CheckBox the layout
    // lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
