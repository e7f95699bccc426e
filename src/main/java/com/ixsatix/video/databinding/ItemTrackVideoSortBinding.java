/*
 * Wraps the sortable video track item, a FrameLayout root holding one TrackClipView, in a typed
 * holder. The inflate overloads create the view and delegate to bind, which either finds the clip
 * view and constructs the binding or throws with the missing view's resource name.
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
import com.ixsatix.video.clip.template.view.track.TrackClipView;

public final class ItemTrackVideoSortBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TrackClipView ivClip;

  private ItemTrackVideoSortBinding(@NonNull FrameLayout rootView, @NonNull TrackClipView ivClip) {
    this.rootView = rootView;
    this.ivClip = ivClip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackVideoSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater cannot build LayoutParams, so layout attributes on the root
    // wait until the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackVideoSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the layout root, so bind always receives the
    // FrameLayout even when a parent supplies LayoutParams.
    View root = inflater.inflate(R.layout.item_track_video_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackVideoSortBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivClip;
      // A null result here means the layout has no view with this id; the break skips straight to
      // the error path.
      TrackClipView ivClip = rootView.findViewById(id);
      if (ivClip == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root and throws ClassCastException for any other type.
      return new ItemTrackVideoSortBinding((FrameLayout) rootView, ivClip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
