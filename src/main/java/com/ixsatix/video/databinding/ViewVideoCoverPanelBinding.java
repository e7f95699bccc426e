/*
 * Binds a cover panel layout whose root is a RelativeLayout, exposing an add-local-picture
 * container and a VideoFrameSeekBar. Both inflate overloads create a fresh root from the layout
 * and hand it to bind. bind verifies both children before casting the root.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.cover.widget.VideoFrameSeekBar;

public final class ViewVideoCoverPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addLocalPicture;

  @NonNull
  public final VideoFrameSeekBar videoFrameSeekBar;

  private ViewVideoCoverPanelBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addLocalPicture, @NonNull VideoFrameSeekBar videoFrameSeekBar) {
    this.rootView = rootView;
    this.addLocalPicture = addLocalPicture;
    this.videoFrameSeekBar = videoFrameSeekBar;
  }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
     return rootView;
   }

   @NonNull
  public static ViewVideoCoverPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

   /**
    * The root is inflated without attaching and is added with addView only when attachToParent is
    * true. A null parent is allowed only with attachToParent false.
    */
   @NonNull
  public static ViewVideoCoverPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_video_cover_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

   @NonNull
  public static ViewVideoCoverPanelBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the absent view's resource id. For example, it holds
    // R.id.videoFrameSeekBar if only addLocalPicture was found.
    missingId: {
      id = R.id.addLocalPicture;
      RelativeLayout addLocalPicture = rootView.findViewById(id);
      if (addLocalPicture == null) {
        break missingId;
      }

      id = R.id.videoFrameSeekBar;
      VideoFrameSeekBar videoFrameSeekBar = rootView.findViewById(id);
      if (videoFrameSeekBar == null) {
        break missingId;
      }

      return new ViewVideoCoverPanelBinding((RelativeLayout) rootView, addLocalPicture,
          videoFrameSeekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
