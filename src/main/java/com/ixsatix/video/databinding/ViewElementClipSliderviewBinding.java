/*
 * Binds the view_element_clip_sliderview layout, whose root is a ConstraintLayout. Unlike the
 * parent-attached bindings, inflate creates a standalone root, adds it to the parent only on
 * request, and passes that root to bind. bind resolves nine child views by ID in a fixed order,
 * takes sliderRoot from the root itself, and throws a NullPointerException naming the first
 * missing ID. getRoot and sliderRoot refer to the same ConstraintLayout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

/**
 * Use the {@link #inflate} or
 * {@link #inflate(LayoutInflater, ViewGroup, boolean)} methods to create
 * a new instance of this generated binding class.
 */
public final class ViewElementClipSliderviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clipDurationTv;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final View frameView;

  @NonNull
  public final View leftCoverView;

  @NonNull
  public final ImageView leftSliderIv;

  @NonNull
  public final View lineView;

  @NonNull
  public final View rightCoverView;

  @NonNull
  public final ImageView rightSliderIv;

  /**
   * Not looked up by ID: bind casts the root itself to fill this field, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout sliderRoot;

  @NonNull
  public final TextView startTimeTv;

  private ViewElementClipSliderviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clipDurationTv, @NonNull FrameLayout contentLayout,
      @NonNull View frameView, @NonNull View leftCoverView, @NonNull ImageView leftSliderIv,
      @NonNull View lineView, @NonNull View rightCoverView, @NonNull ImageView rightSliderIv,
      @NonNull ConstraintLayout sliderRoot, @NonNull TextView startTimeTv) {
    this.rootView = rootView;
    this.clipDurationTv = clipDurationTv;
    this.contentLayout = contentLayout;
    this.frameView = frameView;
    this.leftCoverView = leftCoverView;
    this.leftSliderIv = leftSliderIv;
    this.lineView = lineView;
    this.rightCoverView = rightCoverView;
    this.rightSliderIv = rightSliderIv;
    this.sliderRoot = sliderRoot;
    this.startTimeTv = startTimeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewElementClipSliderviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's layout_ attributes are not turned into LayoutParams
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewElementClipSliderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams for the root; attaching is left to the
    // explicit addView below so that the inflated root, not the parent, is what reaches bind.
    View root = inflater.inflate(R.layout.view_element_clip_sliderview, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewElementClipSliderviewBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw below can report which lookup failed.
    int id;
    missingId: {
      id = R.id.clipDurationTv;
      TextView clipDurationTv = rootView.findViewById(id);
      if (clipDurationTv == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.frameView;
      View frameView = rootView.findViewById(id);
      if (frameView == null) {
        break missingId;
      }

      id = R.id.leftCoverView;
      View leftCoverView = rootView.findViewById(id);
      if (leftCoverView == null) {
        break missingId;
      }

      id = R.id.leftSliderIv;
      ImageView leftSliderIv = rootView.findViewById(id);
      if (leftSliderIv == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.rightCoverView;
      View rightCoverView = rootView.findViewById(id);
      if (rightCoverView == null) {
        break missingId;
      }

      id = R.id.rightSliderIv;
      ImageView rightSliderIv = rootView.findViewById(id);
      if (rightSliderIv == null) {
        break missingId;
      }

      // This cast assumes the view given to bind is the layout's ConstraintLayout root; any other
      // view type throws ClassCastException before startTimeTv is checked.
      ConstraintLayout sliderRoot = (ConstraintLayout) rootView;

      id = R.id.startTimeTv;
      TextView startTimeTv = rootView.findViewById(id);
      if (startTimeTv == null) {
        break missingId;
      }

      return new ViewElementClipSliderviewBinding((ConstraintLayout) rootView, clipDurationTv,
          contentLayout, frameView, leftCoverView, leftSliderIv, lineView, rightCoverView,
          rightSliderIv, sliderRoot, startTimeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
