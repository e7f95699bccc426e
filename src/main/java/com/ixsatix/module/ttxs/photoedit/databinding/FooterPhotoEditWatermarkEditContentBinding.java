/*
 * Binds footer_photo_edit_watermark_edit_content, whose LinearLayout root has no child views bound
 * by id, so the binding exposes only that root. inflate builds the tree unattached and adds it to
 * the parent on request, and bind wraps the root after a null check.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FooterPhotoEditWatermarkEditContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FooterPhotoEditWatermarkEditContentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPhotoEditWatermarkEditContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPhotoEditWatermarkEditContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing true for attachToParent with a null parent throws from addView below.
    View root = inflater.inflate(R.layout.footer_photo_edit_watermark_edit_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPhotoEditWatermarkEditContentBinding bind(@NonNull View rootView) {
    // With no ids to look up, this check gives a null root a NullPointerException with the message
    // rootView; a root that is not a LinearLayout fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FooterPhotoEditWatermarkEditContentBinding((LinearLayout) rootView);
  }
}
