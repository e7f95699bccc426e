/*
 * Wraps the inflated item_photo_edit_arrow_menu_color layout, a FrameLayout root with one
 * ImageView, so callers reach that ImageView without repeated lookups. Both inflate overloads
 * funnel into bind, which finds the child by id and either builds the binding or throws naming the
 * missing id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPhotoEditArrowMenuColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPhotoEditMenuColor;

  /**
   * Private, so every instance comes from bind, which has already checked that the child view
   * exists.
   */
  private ItemPhotoEditArrowMenuColorBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPhotoEditMenuColor) {
    this.rootView = rootView;
    this.ivPhotoEditMenuColor = ivPhotoEditMenuColor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoEditArrowMenuColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoEditArrowMenuColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false and added afterwards, so the parent
    // only supplies layout params; when attachToParent is true the parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.item_photo_edit_arrow_menu_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditArrowMenuColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_photo_edit_menu_color;
      ImageView ivPhotoEditMenuColor = rootView.findViewById(id);
      if (ivPhotoEditMenuColor == null) {
        break missingId;
      }

      return new ItemPhotoEditArrowMenuColorBinding((FrameLayout) rootView, ivPhotoEditMenuColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
