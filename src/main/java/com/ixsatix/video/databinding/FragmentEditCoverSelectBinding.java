/*
 * Gives typed access to the views of the fragment_edit_cover_select layout, whose root is a
 * ConstraintLayout; they include a VideoFrameSeekBar, a cover ImageView and a FrameLayout
 * container. Inflation goes through inflate into bind, which requires every id to resolve under
 * the root before calling the private constructor. Otherwise it throws, naming the first missing
 * id.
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
import com.ixsatix.video.clip.cover.widget.VideoFrameSeekBar;

public final class FragmentEditCoverSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addLocalPicture;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final VideoFrameSeekBar videoFrameSeekBar;

  /**
   * Three parameters are ImageViews (addLocalPicture, confirmButton, coverView), so the order used
   * by bind is what keeps each field paired with the right view.
   */
  private FragmentEditCoverSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addLocalPicture, @NonNull ImageView confirmButton,
      @NonNull ImageView coverView, @NonNull FrameLayout fragmentContainer,
      @NonNull ConstraintLayout panelView, @NonNull VideoFrameSeekBar videoFrameSeekBar) {
    this.rootView = rootView;
    this.addLocalPicture = addLocalPicture;
    this.confirmButton = confirmButton;
    this.coverView = coverView;
    this.fragmentContainer = fragmentContainer;
    this.panelView = panelView;
    this.videoFrameSeekBar = videoFrameSeekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCoverSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCoverSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_cover_select, parent, false);
    // Adding after inflation keeps the return value as the inflated layout; with attachToRoot true
    // the inflater would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCoverSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its resource id left in id.
    int id;
    // Order matters only for reporting: if coverView and videoFrameSeekBar are both missing,
    // coverView is named.
    missingId: {
      id = R.id.addLocalPicture;
      ImageView addLocalPicture = rootView.findViewById(id);
      if (addLocalPicture == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.coverView;
      ImageView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // panelView is looked up under rootView, so it is a ConstraintLayout distinct from the root
      // unless the root itself carries that id, since findViewById also matches the view it is
      // called on.
      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.videoFrameSeekBar;
      VideoFrameSeekBar videoFrameSeekBar = rootView.findViewById(id);
      if (videoFrameSeekBar == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the inflated tree.
      return new FragmentEditCoverSelectBinding((ConstraintLayout) rootView, addLocalPicture,
          confirmButton, coverView, fragmentContainer, panelView, videoFrameSeekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
