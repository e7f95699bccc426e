/*
 * Binds the QR code avatar crop layout, R.layout.activity_qrcode_avatar_crop, to four typed view
 * fields and its ConstraintLayout root. inflate builds the layout and passes the root to bind, and
 * bind can also be called on a tree that already exists. bind looks up the RotateCropView, one
 * ImageView and two TextViews by ID. It builds the binding only when all four are found and
 * otherwise throws, naming the first missing ID.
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

import com.ixsatix.module.tools.base.photoedit.crop.view.RotateCropView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityQrcodeAvatarCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RotateCropView cropviewQrcodeAvatar;

  @NonNull
  public final ImageView ivQrcodeAvatarBack;

  @NonNull
  public final TextView tvQrcodeAvatarConfirm;

  @NonNull
  public final TextView tvQrcodeAvatarTitle;

  private ActivityQrcodeAvatarCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull RotateCropView cropviewQrcodeAvatar, @NonNull ImageView ivQrcodeAvatarBack,
      @NonNull TextView tvQrcodeAvatarConfirm, @NonNull TextView tvQrcodeAvatarTitle) {
    this.rootView = rootView;
    this.cropviewQrcodeAvatar = cropviewQrcodeAvatar;
    this.ivQrcodeAvatarBack = ivQrcodeAvatarBack;
    this.tvQrcodeAvatarConfirm = tvQrcodeAvatarConfirm;
    this.tvQrcodeAvatarTitle = tvQrcodeAvatarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodeAvatarCropBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params; pass a
    // parent to the three-argument form to keep them.
    return inflate(inflater, null, false);
  }

  @SuppressLint("ResourceType")
  @NonNull
  public static ActivityQrcodeAvatarCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qrcode_avatar_crop, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it with
    // no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeAvatarCropBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in field order, so if both the crop view and the title are missing, only
      // cropview_qrcode_avatar appears in the exception message.
      id = R.id.cropview_qrcode_avatar;
      RotateCropView cropviewQrcodeAvatar = rootView.findViewById(id);
      if (cropviewQrcodeAvatar == null) {
        break missingId;
      }

      id = R.id.iv_qrcode_avatar_back;
      ImageView ivQrcodeAvatarBack = rootView.findViewById(id);
      if (ivQrcodeAvatarBack == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_avatar_confirm;
      TextView tvQrcodeAvatarConfirm = rootView.findViewById(id);
      if (tvQrcodeAvatarConfirm == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_avatar_title;
      TextView tvQrcodeAvatarTitle = rootView.findViewById(id);
      if (tvQrcodeAvatarTitle == null) {
        break missingId;
      }

      // The cast requires the root of the bound tree to be a ConstraintLayout, or this line throws
      // ClassCastException.
      return new ActivityQrcodeAvatarCropBinding((ConstraintLayout) rootView, cropviewQrcodeAvatar,
          ivQrcodeAvatarBack, tvQrcodeAvatarConfirm, tvQrcodeAvatarTitle);
    }
    // Throwing instead of returning null means callers of bind and inflate only ever get a binding
    // whose fields are all set.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
