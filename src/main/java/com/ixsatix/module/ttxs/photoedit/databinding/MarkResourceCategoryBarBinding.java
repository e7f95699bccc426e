/*
 * Binds the mark resource category bar, a ConstraintLayout root with a confirm ImageView and an
 * ImageMarkCategoryView, so callers reach both through final fields. Inflating hands the new root
 * to bind, which finds both children by id and throws a NullPointerException naming the first one
 * that is absent.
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

import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class MarkResourceCategoryBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMarkResourceConfirm;

  /**
   * Declared as ImageMarkCategoryView from another package, so the view behind this id must be of
   * that class or a subclass, or the cast in bind fails.
   */
  @NonNull
  public final ImageMarkCategoryView rvMarkResourceCategory;

  private MarkResourceCategoryBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMarkResourceConfirm,
      @NonNull ImageMarkCategoryView rvMarkResourceCategory) {
    this.rootView = rootView;
    this.ivMarkResourceConfirm = ivMarkResourceConfirm;
    this.rvMarkResourceCategory = rvMarkResourceCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkResourceCategoryBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkResourceCategoryBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only shapes the layout params; attaching is left to the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mark_resource_category_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkResourceCategoryBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_mark_resource_confirm;
      ImageView ivMarkResourceConfirm = (ImageView) rootView.findViewById(id);
      if (ivMarkResourceConfirm == null) {
        break missingId;
      }

      id = R.id.rv_mark_resource_category;
      // A view of another class under this id throws ClassCastException here, not the missing-view
      // NullPointerException.
      ImageMarkCategoryView rvMarkResourceCategory = (ImageMarkCategoryView) rootView.findViewById(id);
      if (rvMarkResourceCategory == null) {
        break missingId;
      }

      return new MarkResourceCategoryBarBinding((ConstraintLayout) rootView, ivMarkResourceConfirm,
          rvMarkResourceCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
