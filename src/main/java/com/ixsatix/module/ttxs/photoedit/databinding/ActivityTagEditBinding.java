/*
 * Holds typed references to the views of the activity_tag_edit layout: an edit container, a
 * palette image, a confirm text, a text input and a picture, plus the root view exposed as a
 * public field. bind checks five IDs in order and throws NullPointerException naming the first one
 * missing. root is not looked up; it is the view bind receives, so it can never be reported as
 * missing.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityTagEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout editLy;

  @NonNull
  public final ImageView paletteIv;

  /**
   * The same object as rootView and getRoot(), available as a public field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tagConfirm;

  @NonNull
  public final EditText tagEdit;

  @NonNull
  public final ImageView tagPic;

  private ActivityTagEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout editLy, @NonNull ImageView paletteIv,
      @NonNull ConstraintLayout root, @NonNull TextView tagConfirm, @NonNull EditText tagEdit,
      @NonNull ImageView tagPic) {
    this.rootView = rootView;
    this.editLy = editLy;
    this.paletteIv = paletteIv;
    this.root = root;
    this.tagConfirm = tagConfirm;
    this.tagEdit = tagEdit;
    this.tagPic = tagPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens separately so that bind
    // gets the inflated root.
    View root = inflater.inflate(R.layout.activity_tag_edit, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id first, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.edit_ly;
      ConstraintLayout editLy = rootView.findViewById(id);
      if (editLy == null) {
        break missingId;
      }

      id = R.id.palette_iv;
      ImageView paletteIv = rootView.findViewById(id);
      if (paletteIv == null) {
        break missingId;
      }

      // No ID is set before this cast, so id still holds palette_iv; a non-ConstraintLayout root
      // throws ClassCastException here rather than reporting a missing view.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tag_confirm;
      TextView tagConfirm = rootView.findViewById(id);
      if (tagConfirm == null) {
        break missingId;
      }

      id = R.id.tag_edit;
      EditText tagEdit = rootView.findViewById(id);
      if (tagEdit == null) {
        break missingId;
      }

      id = R.id.tag_pic;
      ImageView tagPic = rootView.findViewById(id);
      if (tagPic == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as the public root field.
      return new ActivityTagEditBinding((ConstraintLayout) rootView, editLy, paletteIv, root,
          tagConfirm, tagEdit, tagPic);
    }
    // Reports the first missing view by resource name, for example tag_confirm if that is the
    // first lookup that returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
