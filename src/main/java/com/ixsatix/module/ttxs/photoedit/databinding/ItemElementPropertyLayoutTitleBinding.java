/*
 * Binds a layout made of a single TextImageButton root and exposes it through getRoot. inflate
 * builds the view from its layout resource and passes it to bind. bind only checks for null and
 * casts, so no id lookups happen and no missing-view exception can arise.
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

public final class ItemElementPropertyLayoutTitleBinding implements ViewBinding {
  @NonNull
  private final TextImageButton rootView;

  /**
   * Private; only bind creates instances.
   */
  private ItemElementPropertyLayoutTitleBinding(@NonNull TextImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyLayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyLayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; a non-null parent gives layout params only, and addView below
    // attaches.
    View root = inflater.inflate(R.layout.item_element_property_layout_title, parent, false);
    // parent must be non-null whenever this branch runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyLayoutTitleBinding bind(@NonNull View rootView) {
    // Explicit null check, since the cast alone would not reject null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the root is any type other than TextImageButton.
    return new ItemElementPropertyLayoutTitleBinding((TextImageButton) rootView);
  }
}
