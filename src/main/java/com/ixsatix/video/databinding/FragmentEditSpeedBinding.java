/*
 * Collects the views of the fragment_edit_speed layout, including the speed ruler, the
 * target-duration view, a ConstraintLayout Group and three text labels, into one object with final
 * typed fields. inflate creates the hierarchy and passes its root to bind. bind walks nine IDs in
 * fixed order, exits at the first that resolves to null and throws with that ID's resource name.
 * The holder is built only after every lookup succeeds, so callers never see a partial binding.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.main.TargetDurationView;
import com.ixsatix.video.clip.edit.view.panel.speed.SpeedRulerView;

public final class FragmentEditSpeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView confirmButton;

  /**
   * A ConstraintLayout Group draws nothing itself and mainly switches the visibility of the views
   * it references as one.
   */
  @NonNull
  public final Group groupChangeSpeed;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final TargetDurationView rvTarget;

  @NonNull
  public final SpeedRulerView speedRuler;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvOriginDuration;

  @NonNull
  public final TextView tvTitle;

  private FragmentEditSpeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView confirmButton, @NonNull Group groupChangeSpeed, @NonNull ImageView ivArrow,
      @NonNull ConstraintLayout panelView, @NonNull TargetDurationView rvTarget,
      @NonNull SpeedRulerView speedRuler, @NonNull TextView tvDuration,
      @NonNull TextView tvOriginDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.groupChangeSpeed = groupChangeSpeed;
    this.ivArrow = ivArrow;
    this.panelView = panelView;
    this.rvTarget = rvTarget;
    this.speedRuler = speedRuler;
    this.tvDuration = tvDuration;
    this.tvOriginDuration = tvOriginDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the parent for layout params only; the attach happens explicitly
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditSpeedBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    // With nine lookups, a layout missing both ivArrow and tvTitle reports only ivArrow, since the
    // block is left at the third step.
    missingId: {
      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.groupChangeSpeed;
      // Group is looked up like any view, so it needs an ID in the layout just as the visible
      // widgets do.
      Group groupChangeSpeed = rootView.findViewById(id);
      if (groupChangeSpeed == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.rvTarget;
      TargetDurationView rvTarget = rootView.findViewById(id);
      if (rvTarget == null) {
        break missingId;
      }

      id = R.id.speedRuler;
      SpeedRulerView speedRuler = rootView.findViewById(id);
      if (speedRuler == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvOriginDuration;
      TextView tvOriginDuration = rootView.findViewById(id);
      if (tvOriginDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a different root class throws ClassCastException
      // here after all lookups have passed.
      return new FragmentEditSpeedBinding((ConstraintLayout) rootView, confirmButton,
          groupChangeSpeed, ivArrow, panelView, rvTarget, speedRuler, tvDuration, tvOriginDuration,
          tvTitle);
    }
    // Yields the package:type/entry form of whichever ID was stored last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
