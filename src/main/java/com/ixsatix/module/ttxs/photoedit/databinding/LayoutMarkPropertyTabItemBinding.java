/*
 * Binds the layout_mark_property_tab_item layout, whose root is a single TextImageButton. inflate
 * builds the tree and passes it to bind, which only checks for null and casts. getRoot returns
 * that TextImageButton typed as such, so callers can use it without a cast.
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

public final class LayoutMarkPropertyTabItemBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  private LayoutMarkPropertyTabItemBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarkPropertyTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarkPropertyTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, then added to parent only when attachToParent is true. A
    // parent given with false still supplies the button's layout params.
    View root = inflater.inflate(R.layout.layout_mark_property_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMarkPropertyTabItemBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException with message "rootView" rather than failing
    // later inside the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no child lookups, so the only other failure is a ClassCastException when the root
    // is not a TextImageButton.
    return new LayoutMarkPropertyTabItemBinding((TextImageButton) rootView);
  }
}
