/*
 * Binds the two mode labels of the image mark mode switch layout under a LinearLayout root. The
 * inflate overloads inflate the layout and pass its root to bind. bind finds both TextViews and
 * builds the binding, or throws a NullPointerException naming the first id not found.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class StubPhotoEditImageMarkSwitchModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvImageMarkBatchMode;

  @NonNull
  public final TextView tvImageMarkSingleMode;

  private StubPhotoEditImageMarkSwitchModeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvImageMarkBatchMode, @NonNull TextView tvImageMarkSingleMode) {
    this.rootView = rootView;
    this.tvImageMarkBatchMode = tvImageMarkBatchMode;
    this.tvImageMarkSingleMode = tvImageMarkSingleMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StubPhotoEditImageMarkSwitchModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StubPhotoEditImageMarkSwitchModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated LinearLayout, not parent, is returned and searched;
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.stub_photo_edit_image_mark_switch_mode, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StubPhotoEditImageMarkSwitchModeBinding bind(@NonNull View rootView) {
    // On the first view not found, break out with its id for the error message.
    int id;
    missingId: {
      // The batch-mode id is checked first, so if both labels are absent the error names
      // tv_image_mark_batch_mode.
      id = R.id.tv_image_mark_batch_mode;
      TextView tvImageMarkBatchMode = (TextView) rootView.findViewById(id);
      if (tvImageMarkBatchMode == null) {
        break missingId;
      }

      id = R.id.tv_image_mark_single_mode;
      TextView tvImageMarkSingleMode = (TextView) rootView.findViewById(id);
      if (tvImageMarkSingleMode == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new StubPhotoEditImageMarkSwitchModeBinding((LinearLayout) rootView,
          tvImageMarkBatchMode, tvImageMarkSingleMode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
