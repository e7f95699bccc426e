/*
 * Binds a layout made of a single TextImageButton, which is both the root and the only view
 * exposed. inflate creates it from its layout resource and hands it to bind. bind rejects null and
 * casts, with no child lookups and so no missing-id error.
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

public final class ItemElementPropertyLayoutMosaicBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  /**
   * Private; bind is the only way to get an instance.
   */
  private ItemElementPropertyLayoutMosaicBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyLayoutMosaicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyLayoutMosaicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A non-null parent contributes only layout params, and the
    // optional addView below attaches the view.
    View root = inflater.inflate(R.layout.item_element_property_layout_mosaic, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyLayoutMosaicBinding bind(@NonNull View rootView) {
    // Fails fast with a message naming the argument, since nothing else here would touch rootView
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root of this layout is not a TextImageButton.
    return new ItemElementPropertyLayoutMosaicBinding((TextImageButton) rootView);
  }
}
