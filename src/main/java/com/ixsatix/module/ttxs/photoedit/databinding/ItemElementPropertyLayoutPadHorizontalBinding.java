/*
 * Binds a layout that consists of one TextImageButton, its root, and returns that view from
 * getRoot. inflate builds the view from its layout resource and delegates to bind. bind only
 * rejects null and casts, so the one way it fails on a non-null view is a root of the wrong type.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.TextImageButton;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemElementPropertyLayoutPadHorizontalBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  /**
   * Private: instances come only from bind.
   */
  private ItemElementPropertyLayoutPadHorizontalBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyLayoutPadHorizontalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyLayoutPadHorizontalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; parent only shapes layout params, and addView below attaches when
    // asked.
    View root = inflater.inflate(R.layout.item_element_property_layout_pad_horizontal, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyLayoutPadHorizontalBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since the cast below would accept it silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextImageButton.
    return new ItemElementPropertyLayoutPadHorizontalBinding((TextImageButton) rootView);
  }
}
