/*
 * Binds item_replace_frames, a ConstraintLayout row exposing a TrackClipView, a type icon and
 * three text views for durations and a name. inflate builds the row and delegates to bind, which
 * is also the entry point for an already inflated view. bind checks every child and either returns
 * the holder or throws naming the first absent view.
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

public final class ItemReplaceFramesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TrackClipView ivClip;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMaterialDuration;

  @NonNull
  public final TextView tvMaterialName;

  /**
   * Private, so a binding only exists once bind has found all five views.
   */
  private ItemReplaceFramesBinding(@NonNull ConstraintLayout rootView, @NonNull TrackClipView ivClip,
      @NonNull ImageView ivType, @NonNull TextView tvDuration,
      @NonNull TextView tvMaterialDuration, @NonNull TextView tvMaterialName) {
    this.rootView = rootView;
    this.ivClip = ivClip;
    this.ivType = ivType;
    this.tvDuration = tvDuration;
    this.tvMaterialDuration = tvMaterialDuration;
    this.tvMaterialName = tvMaterialName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplaceFramesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplaceFramesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the row its parent's layout params while
    // keeping the item as the returned root. Attachment is done explicitly afterwards.
    View root = inflater.inflate(R.layout.item_replace_frames, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplaceFramesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the order ivClip, ivType, tvDuration, tv_material_duration, tv_material_name,
    // and id is overwritten before each one. On a break it holds the failing ID; for example, a
    // missing tvDuration is reported even if later views are also absent.
    missingId: {
      id = R.id.ivClip;
      // Assigning to TrackClipView requires the ivClip ID to belong to a view of that class;
      // otherwise the cast fails with ClassCastException.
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

      id = R.id.tv_material_duration;
      TextView tvMaterialDuration = rootView.findViewById(id);
      if (tvMaterialDuration == null) {
        break missingId;
      }

      id = R.id.tv_material_name;
      TextView tvMaterialName = rootView.findViewById(id);
      if (tvMaterialName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new ItemReplaceFramesBinding((ConstraintLayout) rootView, ivClip, ivType, tvDuration,
          tvMaterialDuration, tvMaterialName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
