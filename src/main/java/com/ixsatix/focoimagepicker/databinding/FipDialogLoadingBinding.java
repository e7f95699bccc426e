/*
 * View binding for fip_dialog_loading: a BlurView root holding a progress bar, a close button and
 * two text views. bind looks up each child by id in a fixed order. At the first missing child it
 * breaks out of the labelled block, which then throws with that id's resource name; if all are
 * found, it returns a binding holding them.
 */
package com.ixsatix.focoimagepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.focoimagepicker.R;
import com.ixsatix.focoimagepicker.view.CircleProgressBar;

import eightbitlab.com.blurview.BlurView;

public final class FipDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final CircleProgressBar circleProgressBar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvProgressTitle;

  private FipDialogLoadingBinding(@NonNull BlurView rootView, @NonNull BlurView blurView,
      @NonNull CircleProgressBar circleProgressBar, @NonNull ImageView ivClose,
      @NonNull TextView tvProgressText, @NonNull TextView tvProgressTitle) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.circleProgressBar = circleProgressBar;
    this.ivClose = ivClose;
    this.tvProgressText = tvProgressText;
    this.tvProgressTitle = tvProgressTitle;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    return rootView;
  }

  @NonNull
  public static FipDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FipDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root is the BlurView itself. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fip_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FipDialogLoadingBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      // The root also serves as blurView, so it needs no lookup and can never be reported missing.
      BlurView blurView = (BlurView) rootView;

      id = R.id.circleProgressBar;
      CircleProgressBar circleProgressBar = rootView.findViewById(id);
      if (circleProgressBar == null) {
        // Breaking out of missingId skips the remaining lookups and the constructor.
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvProgressText;
      TextView tvProgressText = rootView.findViewById(id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tvProgressTitle;
      TextView tvProgressTitle = rootView.findViewById(id);
      if (tvProgressTitle == null) {
        break missingId;
      }

      return new FipDialogLoadingBinding((BlurView) rootView, blurView, circleProgressBar, ivClose,
          tvProgressText, tvProgressTitle);
    }
    // Reached only through a break. For example, if ivClose is absent, id is R.id.ivClose and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
