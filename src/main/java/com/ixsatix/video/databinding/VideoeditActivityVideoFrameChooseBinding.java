/*
 * Binds the videoedit_activity_video_frame_choose layout, a LinearLayout root holding a
 * FrameLayout with id video_cover_container, to typed fields. Both inflate overloads end in bind,
 * which finds the container and wraps it with the root, or throws NullPointerException naming the
 * missing id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class VideoeditActivityVideoFrameChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout videoCoverContainer;

  private VideoeditActivityVideoFrameChooseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout videoCoverContainer) {
    this.rootView = rootView;
    this.videoCoverContainer = videoCoverContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoeditActivityVideoFrameChooseBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The one-argument overload inflates with no parent, so the root gets no layout params from a
    // parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoeditActivityVideoFrameChooseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.videoedit_activity_video_frame_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoeditActivityVideoFrameChooseBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.video_cover_container;
      // findViewById searches the root and all its descendants, so the container may sit at any
      // depth.
      FrameLayout videoCoverContainer = rootView.findViewById(id);
      if (videoCoverContainer == null) {
        break missingId;
      }

      // Casting throws ClassCastException if a root other than a LinearLayout is passed to bind.
      return new VideoeditActivityVideoFrameChooseBinding((LinearLayout) rootView,
          videoCoverContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
