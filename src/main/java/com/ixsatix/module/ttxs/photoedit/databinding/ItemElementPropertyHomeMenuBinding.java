/*
 * Binds a layout whose only view is its TextImageButton root and exposes that view through
 * getRoot. inflate builds the view from its layout resource and passes it to bind. bind only
 * checks for null and casts; with no children to look up, there is no missing-id path.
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

public final class ItemElementPropertyHomeMenuBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  /**
   * Private, so instances come only from bind.
   */
  private ItemElementPropertyHomeMenuBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyHomeMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyHomeMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; a non-null parent only supplies layout params, and addView below
    // attaches the view.
    View root = inflater.inflate(R.layout.item_element_property_home_menu, parent, false);
    // parent must be non-null whenever this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyHomeMenuBinding bind(@NonNull View rootView) {
    // Explicit check, because no child lookup would otherwise touch rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a TextImageButton.
    return new ItemElementPropertyHomeMenuBinding((TextImageButton) rootView);
  }
}
