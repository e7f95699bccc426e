/*
 * Holds typed references to the views of the dialog_matting_experience layout: two ImageViews and
 * three TextViews, one of them a confirm action and one a cancel image. inflate builds the tree
 * and hands it to bind, or a caller binds an existing tree. bind resolves the five IDs in a fixed
 * order and throws NullPointerException naming the first one missing, so a layout change that
 * drops or renames an ID shows up when the dialog is built.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class DialogMattingExperienceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView, so the view under fl_mattingExperience must be an ImageView or a subclass;
   * bind throws ClassCastException otherwise.
   */
  @NonNull
  public final ImageView flMattingExperience;

  @NonNull
  public final ImageView ivMattingExperienceCancel;

  @NonNull
  public final TextView tvMattingExperienceConfirm;

  @NonNull
  public final TextView tvMattingExperienceTip;

  @NonNull
  public final TextView tvMattingExperienceTitle;

  /**
   * Private, so instances exist only after bind has found all five views.
   */
  private DialogMattingExperienceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flMattingExperience, @NonNull ImageView ivMattingExperienceCancel,
      @NonNull TextView tvMattingExperienceConfirm, @NonNull TextView tvMattingExperienceTip,
      @NonNull TextView tvMattingExperienceTitle) {
    this.rootView = rootView;
    this.flMattingExperience = flMattingExperience;
    this.ivMattingExperienceCancel = ivMattingExperienceCancel;
    this.tvMattingExperienceConfirm = tvMattingExperienceConfirm;
    this.tvMattingExperienceTip = tvMattingExperienceTip;
    this.tvMattingExperienceTitle = tvMattingExperienceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMattingExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root gets no container layout parameters and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMattingExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done below so that bind
    // receives the dialog's root.
    View root = inflater.inflate(R.layout.dialog_matting_experience, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMattingExperienceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block skips the return and reaches the error code below, with id holding
    // the ID that was just searched for.
    missingId: {
      // First in the check order; if several IDs are missing, only the earliest in this sequence
      // is reported.
      id = R.id.fl_mattingExperience;
      ImageView flMattingExperience = rootView.findViewById(id);
      if (flMattingExperience == null) {
        break missingId;
      }

      id = R.id.iv_mattingExperience_cancel;
      ImageView ivMattingExperienceCancel = rootView.findViewById(id);
      if (ivMattingExperienceCancel == null) {
        break missingId;
      }

      id = R.id.tv_mattingExperience_confirm;
      TextView tvMattingExperienceConfirm = rootView.findViewById(id);
      if (tvMattingExperienceConfirm == null) {
        break missingId;
      }

      id = R.id.tv_mattingExperience_tip;
      TextView tvMattingExperienceTip = rootView.findViewById(id);
      if (tvMattingExperienceTip == null) {
        break missingId;
      }

      // Last lookup; passing it means every required view is present.
      id = R.id.tv_mattingExperience_title;
      TextView tvMattingExperienceTitle = rootView.findViewById(id);
      if (tvMattingExperienceTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new DialogMattingExperienceBinding((ConstraintLayout) rootView,
          flMattingExperience, ivMattingExperienceCancel, tvMattingExperienceConfirm,
          tvMattingExperienceTip, tvMattingExperienceTitle);
    }
    // For example, if tv_mattingExperience_tip alone is missing, the three lookups before it
    // succeed and this line reports that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
