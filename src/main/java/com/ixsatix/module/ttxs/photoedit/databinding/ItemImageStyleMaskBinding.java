/*
 * Binds the item_image_style_mask layout: a ConstraintLayout root with a plain View and an
 * ImageView, both required. inflate hands the root to bind. bind finds cover_view first and
 * iv_image_style_mask second, then builds the instance, or throws a NullPointerException that
 * names whichever id was missing first.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemImageStyleMaskBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts its argument to ConstraintLayout, so it must be given
   * the layout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as a plain View, so the layout may declare any view class under cover_view
   * without causing a cast failure.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final ImageView ivImageStyleMask;

  private ItemImageStyleMaskBinding(@NonNull ConstraintLayout rootView, @NonNull View coverView,
      @NonNull ImageView ivImageStyleMask) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.ivImageStyleMask = ivImageStyleMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageStyleMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageStyleMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params. Attaching is left to addView so that bind
    // gets the root. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_image_style_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageStyleMaskBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Example: if cover_view exists but iv_image_style_mask does not, id moves to the mask id
    // before the failed check, and the break carries it below.
    missingId: {
      id = R.id.cover_view;
      View coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.iv_image_style_mask;
      ImageView ivImageStyleMask = rootView.findViewById(id);
      if (ivImageStyleMask == null) {
        break missingId;
      }

      return new ItemImageStyleMaskBinding((ConstraintLayout) rootView, coverView, ivImageStyleMask);
    }
    // getResourceName throws Resources.NotFoundException when the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
