/*
 * Binds the QR code identification layout, R.layout.activity_qrcode_identification, to five typed
 * view fields and its ConstraintLayout root. inflate builds the layout and hands the root to bind,
 * and bind can also be called directly on a built tree. bind finds one ImageView, one
 * QRCodeIdentificationView and three TextViews by ID. It constructs the binding only if all five
 * are present and otherwise throws with the first missing ID's name.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.qrcode.view.QRCodeIdentificationView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * and belongs to the tree returned by getRoot.
 */
public final class ActivityQrcodeIdentificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivQrcodeIdentificationBack;

  /**
   * The view under qrcode_identification_view must be a QRCodeIdentificationView or a subclass of
   * it, because bind assigns the lookup result to this type.
   */
  @NonNull
  public final QRCodeIdentificationView qrcodeIdentificationView;

  @NonNull
  public final TextView tvQrcodeIdentification;

  @NonNull
  public final TextView tvQrcodeIdentificationConfirm;

  @NonNull
  public final TextView tvQrcodeIdentificationTitle;

  private ActivityQrcodeIdentificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivQrcodeIdentificationBack,
      @NonNull QRCodeIdentificationView qrcodeIdentificationView,
      @NonNull TextView tvQrcodeIdentification, @NonNull TextView tvQrcodeIdentificationConfirm,
      @NonNull TextView tvQrcodeIdentificationTitle) {
    this.rootView = rootView;
    this.ivQrcodeIdentificationBack = ivQrcodeIdentificationBack;
    this.qrcodeIdentificationView = qrcodeIdentificationView;
    this.tvQrcodeIdentification = tvQrcodeIdentification;
    this.tvQrcodeIdentificationConfirm = tvQrcodeIdentificationConfirm;
    this.tvQrcodeIdentificationTitle = tvQrcodeIdentificationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeIdentificationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so its layout_ attributes are ignored; callers who
    // need them pass a parent to the three-argument form.
    return inflate(inflater, null, false);
  }

  @SuppressLint("ResourceType")
  @NonNull
  public static ActivityQrcodeIdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching is done only by addView below and never
    // twice.
    View root = inflater.inflate(R.layout.activity_qrcode_identification, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeIdentificationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is updated before each lookup, so after a break it names the view that failed. For
    // example, if tv_qrcode_identification and the title are both missing, the back ImageView and
    // the identification view pass, and only tv_qrcode_identification is reported.
    missingId: {
      id = R.id.iv_qrcode_identification_back;
      ImageView ivQrcodeIdentificationBack = rootView.findViewById(id);
      if (ivQrcodeIdentificationBack == null) {
        break missingId;
      }

      id = R.id.qrcode_identification_view;
      QRCodeIdentificationView qrcodeIdentificationView = rootView.findViewById(id);
      if (qrcodeIdentificationView == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_identification;
      TextView tvQrcodeIdentification = rootView.findViewById(id);
      if (tvQrcodeIdentification == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_identification_confirm;
      TextView tvQrcodeIdentificationConfirm = rootView.findViewById(id);
      if (tvQrcodeIdentificationConfirm == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_identification_title;
      TextView tvQrcodeIdentificationTitle = rootView.findViewById(id);
      if (tvQrcodeIdentificationTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast applies to the bound root itself, so a tree whose root is of
      // another class throws ClassCastException here.
      return new ActivityQrcodeIdentificationBinding((ConstraintLayout) rootView,
          ivQrcodeIdentificationBack, qrcodeIdentificationView, tvQrcodeIdentification,
          tvQrcodeIdentificationConfirm, tvQrcodeIdentificationTitle);
    }
    // Resources.getResourceName turns the int ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
