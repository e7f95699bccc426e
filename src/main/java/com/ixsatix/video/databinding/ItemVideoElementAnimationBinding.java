/*
 * Holds typed references to the five views of the item_video_element_animation layout, whose root
 * is a ConstraintLayout. Callers either inflate the layout through one of the two inflate methods
 * or hand an existing root to bind. Both paths end in bind, which looks up each view by id in a
 * fixed order and fails on the first one absent. The fields are final and set once in the private
 * constructor, so a binding always points at one view tree.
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

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemVideoElementAnimationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixImageView animationEffect;

  @NonNull
  public final TextView animationEffectName;

  @NonNull
  public final MaterialProgressBar downloadProgress;

  @NonNull
  public final ConstraintLayout downloadView;

  @NonNull
  public final ImageView vipMark;

  private ItemVideoElementAnimationBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixImageView animationEffect, @NonNull TextView animationEffectName,
      @NonNull MaterialProgressBar downloadProgress, @NonNull ConstraintLayout downloadView,
      @NonNull ImageView vipMark) {
    this.rootView = rootView;
    this.animationEffect = animationEffect;
    this.animationEffectName = animationEffectName;
    this.downloadProgress = downloadProgress;
    this.downloadView = downloadView;
    this.vipMark = vipMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoElementAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoElementAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while still
    // returning the layout's own root. Passing true would make inflate return parent, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.item_video_element_animation, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoElementAnimationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Each lookup stores its id in id before testing the result, so a break leaves id naming the
    // missing view. For example, if animationEffect is found but animationEffectName is not, the
    // exception names animationEffectName's resource.
    missingId: {
      id = R.id.animationEffect;
      IxsatixImageView animationEffect = rootView.findViewById(id);
      if (animationEffect == null) {
        break missingId;
      }

      id = R.id.animationEffectName;
      TextView animationEffectName = rootView.findViewById(id);
      if (animationEffectName == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      MaterialProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadView;
      ConstraintLayout downloadView = rootView.findViewById(id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.vipMark;
      ImageView vipMark = rootView.findViewById(id);
      if (vipMark == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ItemVideoElementAnimationBinding((ConstraintLayout) rootView, animationEffect,
          animationEffectName, downloadProgress, downloadView, vipMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
