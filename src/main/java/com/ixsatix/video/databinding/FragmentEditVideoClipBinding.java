/*
 * Exposes the fragment_edit_video_clip layout's confirm button, panel, target-duration view and
 * video slider as typed fields over a FrameLayout root. inflate builds the hierarchy and defers to
 * bind, which checks the four IDs in order, throws naming the first one missing, and otherwise
 * creates the holder; getRoot returns the FrameLayout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.main.EditClipSliderView;
import com.ixsatix.video.clip.edit.view.panel.main.TargetDurationView;

public final class FragmentEditVideoClipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final TargetDurationView rvTarget;

  @NonNull
  public final EditClipSliderView videoSliderView;

  /**
   * Private, so instances come only from bind after all four views were found non-null.
   */
  private FragmentEditVideoClipBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView confirmButton, @NonNull ConstraintLayout panelView,
      @NonNull TargetDurationView rvTarget, @NonNull EditClipSliderView videoSliderView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.panelView = panelView;
    this.rvTarget = rvTarget;
    this.videoSliderView = videoSliderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditVideoClipBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditVideoClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params during inflation; attachment is the separate
    // addView step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_video_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditVideoClipBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    // For example, a missing rvTarget breaks out with id equal to R.id.rvTarget, and
    // videoSliderView is then never searched.
    missingId: {
      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.rvTarget;
      TargetDurationView rvTarget = rootView.findViewById(id);
      if (rvTarget == null) {
        break missingId;
      }

      id = R.id.videoSliderView;
      EditClipSliderView videoSliderView = rootView.findViewById(id);
      if (videoSliderView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed; otherwise ClassCastException is
      // thrown.
      return new FragmentEditVideoClipBinding((FrameLayout) rootView, confirmButton, panelView,
          rvTarget, videoSliderView);
    }
    // The resource name of the last assigned ID becomes the suffix of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
