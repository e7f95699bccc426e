/*
 * Binds a video track item on a ConstraintLayout root: a TrackClipView, a type icon and a duration
 * label. The inflate overloads create the view tree and pass its root to bind, which looks up the
 * three children in order and builds the holder only when all of them exist. Otherwise it throws
 * with the resource name of the first missing child, so callers never see a partly bound item.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.template.view.track.TrackClipView;

public final class ItemTrackVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TrackClipView ivClip;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvDuration;

  /**
   * Private so instances come only from bind, which guarantees that each view argument was found.
   */
  private ItemTrackVideoBinding(@NonNull ConstraintLayout rootView, @NonNull TrackClipView ivClip,
      @NonNull ImageView ivType, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.ivClip = ivClip;
    this.ivType = ivType;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not turned into LayoutParams until
    // the view is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root even when a parent is supplied, which is the
    // view bind needs; attaching is left to the branch below.
    View root = inflater.inflate(R.layout.item_track_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run ivClip, ivType, tvDuration; the first null result leaves the block and skips the
    // remaining lookups.
    missingId: {
      id = R.id.ivClip;
      TrackClipView ivClip = rootView.findViewById(id);
      if (ivClip == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = rootView.findViewById(id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException at this
      // cast.
      return new ItemTrackVideoBinding((ConstraintLayout) rootView, ivClip, ivType, tvDuration);
    }
    // id still holds the failed lookup's identifier, so a missing ivType is reported by its own
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
