/*
 * Wraps a layout whose only view is a TextImageButton, so the binding has no child fields and
 * getRoot returns that button.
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

public final class LayoutPadMarkPropertyTabItemBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  private LayoutPadMarkPropertyTabItemBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPadMarkPropertyTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPadMarkPropertyTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The button is added to it afterwards, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_pad_mark_property_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPadMarkPropertyTabItemBinding bind(@NonNull View rootView) {
    // With no children to look up, bind only rejects null and casts. A root that is not a
    // TextImageButton throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutPadMarkPropertyTabItemBinding((TextImageButton) rootView);
  }
}
