/*
 * Turns the item_photo_edit_arrow_menu_shape layout into a typed holder exposing its shape
 * IxsatixImageView. Callers either inflate, which chains through the two-argument overload into
 * bind, or bind an already inflated view such as a recycled item view; bind is the single place
 * that validates the tree.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Binding for item_photo_edit_arrow_menu_shape. The root must be a FrameLayout holding a
 * IxsatixImageView with id iv_photo_edit_menu_shape.
 */
public final class ItemPhotoEditArrowMenuShapeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IxsatixImageView ivPhotoEditMenuShape;

  private ItemPhotoEditArrowMenuShapeBinding(@NonNull FrameLayout rootView,
      @NonNull IxsatixImageView ivPhotoEditMenuShape) {
    this.rootView = rootView;
    this.ivPhotoEditMenuShape = ivPhotoEditMenuShape;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoEditArrowMenuShapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root gets no layout params from a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoEditArrowMenuShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_edit_arrow_menu_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditArrowMenuShapeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets a failed lookup jump past the constructor call to the throw below, with id
    // still holding the id that was being searched.
    missingId: {
      id = R.id.iv_photo_edit_menu_shape;
      IxsatixImageView ivPhotoEditMenuShape = rootView.findViewById(id);
      if (ivPhotoEditMenuShape == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type raises
      // ClassCastException here rather than the missing-view error.
      return new ItemPhotoEditArrowMenuShapeBinding((FrameLayout) rootView, ivPhotoEditMenuShape);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
