/*
 * Binds a layout whose only view is its TextImageButton root. inflate builds it from its layout
 * resource and hands it to bind. bind checks for null and casts, with no child ids to resolve and
 * no missing-view error path.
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

public final class ItemElementPropertyLayoutPhoneBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  /**
   * Private, so bind is the only entry point.
   */
  private ItemElementPropertyLayoutPhoneBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyLayoutPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyLayoutPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent supplies layout params only, and addView below handles
    // attaching.
    View root = inflater.inflate(R.layout.item_element_property_layout_phone, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyLayoutPhoneBinding bind(@NonNull View rootView) {
    // Guards against null before the cast, which would otherwise pass null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a TextImageButton.
    return new ItemElementPropertyLayoutPhoneBinding((TextImageButton) rootView);
  }
}
