/*
 * Binds the videoedit_fragment_video_frame_choose layout to typed fields. Its LinearLayout root
 * holds a cover image, a left image, a picture selection container, an export button, a
 * SurfaceView, a top title bar and a VideoSeekBar. inflate creates the root and always routes it
 * through bind. bind looks up the seven children in a fixed order, storing each id in id before
 * the lookup. It either returns a binding with every field set or throws NullPointerException
 * naming the first absent id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.cover.VideoSeekBar;

public final class VideoeditFragmentVideoFrameChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCoverPhoto;

  @NonNull
  public final ImageView left;

  @NonNull
  public final LinearLayout pictureSelect;

  @NonNull
  public final StateRadiusButton srbExport;

  /**
   * 视频
   */
  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final RelativeLayout topTitle;

  @NonNull
  public final VideoSeekBar videoProgress;

  private VideoeditFragmentVideoFrameChooseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCoverPhoto, @NonNull ImageView left,
      @NonNull LinearLayout pictureSelect, @NonNull StateRadiusButton srbExport,
      @NonNull SurfaceView surfaceView, @NonNull RelativeLayout topTitle,
      @NonNull VideoSeekBar videoProgress) {
    this.rootView = rootView;
    this.ivCoverPhoto = ivCoverPhoto;
    this.left = left;
    this.pictureSelect = pictureSelect;
    this.srbExport = srbExport;
    this.surfaceView = surfaceView;
    this.topTitle = topTitle;
    this.videoProgress = videoProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoeditFragmentVideoFrameChooseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoeditFragmentVideoFrameChooseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached with parent used only for layout params; the following branch adds the
    // root to parent when requested, so a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.videoedit_fragment_video_frame_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoeditFragmentVideoFrameChooseBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    // Lookups run in the order listed, so when several views are absent only the first in this
    // order is reported.
    missingId: {
      id = R.id.iv_coverPhoto;
      ImageView ivCoverPhoto = rootView.findViewById(id);
      if (ivCoverPhoto == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = rootView.findViewById(id);
      if (left == null) {
        break missingId;
      }

      id = R.id.picture_select;
      LinearLayout pictureSelect = rootView.findViewById(id);
      if (pictureSelect == null) {
        break missingId;
      }

      id = R.id.srb_export;
      // The lookup result is cast to StateRadiusButton, so a view of another class under
      // srb_export throws ClassCastException rather than reaching the missing-view error.
      StateRadiusButton srbExport = rootView.findViewById(id);
      if (srbExport == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.top_title;
      RelativeLayout topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.video_progress;
      VideoSeekBar videoProgress = rootView.findViewById(id);
      if (videoProgress == null) {
        break missingId;
      }

      return new VideoeditFragmentVideoFrameChooseBinding((LinearLayout) rootView, ivCoverPhoto,
          left, pictureSelect, srbExport, surfaceView, topTitle, videoProgress);
    }
    // For example, if every view through top_title is found but video_progress is absent, id
    // equals R.id.video_progress here and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
