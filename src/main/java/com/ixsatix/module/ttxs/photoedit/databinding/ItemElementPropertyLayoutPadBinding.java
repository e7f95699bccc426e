/*
 * Binds a layout whose single view, the TextImageButton root, is exposed through getRoot. inflate
 * creates the view from its layout resource and passes it to bind. bind checks for null and casts;
 * no ids are looked up, so no view can be reported missing.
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

public final class ItemElementPropertyLayoutPadBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  /**
   * Private, so every instance goes through bind's null check.
   */
  private ItemElementPropertyLayoutPadBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyLayoutPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyLayoutPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. parent, if given, only provides layout params, and attachment is left
    // to addView below.
    View root = inflater.inflate(R.layout.item_element_property_layout_pad, parent, false);
    // parent must not be null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyLayoutPadBinding bind(@NonNull View rootView) {
    // Explicit null check, because the cast below would let a null through without failing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new ItemElementPropertyLayoutPadBinding((TextImageButton) rootView);
  }
}
