/*
 * Holds the head view of the video track layout, a FrameLayout root wrapping a single CoverView.
 * Both inflate overloads end in bind, which finds the cover by id and builds the holder, or throws
 * naming the missing resource.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.CoverView;

public final class ItemTrackVideoHeadViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CoverView coverView;

  private ItemTrackVideoHeadViewBinding(@NonNull FrameLayout rootView,
      @NonNull CoverView coverView) {
    this.rootView = rootView;
    this.coverView = coverView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackVideoHeadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackVideoHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here returns the layout root rather than the parent, so bind gets the
    // FrameLayout even when a parent is passed for LayoutParams.
    View root = inflater.inflate(R.layout.item_track_video_head_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackVideoHeadViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.coverView;
      // The search covers the root and all of its descendants; null means the inflated layout has
      // no view with this id.
      CoverView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ItemTrackVideoHeadViewBinding((FrameLayout) rootView, coverView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
