/*
 * Binds item_magnifier_style, exposing its ImageView icon and its ConstraintLayout root, the
 * latter both through getRoot() and as zoomItem. Callers either inflate the layout through one of
 * the two inflate overloads or pass an already inflated view to bind.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemMagnifierStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView magnifierStyleIco;

  @NonNull
  public final ConstraintLayout zoomItem;

  private ItemMagnifierStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView magnifierStyleIco, @NonNull ConstraintLayout zoomItem) {
    this.rootView = rootView;
    this.magnifierStyleIco = magnifierStyleIco;
    this.zoomItem = zoomItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMagnifierStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMagnifierStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_magnifier_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMagnifierStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only the icon is looked up. A null result jumps past the return to the exception below,
      // which names magnifier_style_ico.
      id = R.id.magnifier_style_ico;
      ImageView magnifierStyleIco = rootView.findViewById(id);
      if (magnifierStyleIco == null) {
        break missingId;
      }

      // zoomItem is the root cast, not a child lookup, so it can never be missing. A root of
      // another type throws ClassCastException here instead.
      ConstraintLayout zoomItem = (ConstraintLayout) rootView;

      return new ItemMagnifierStyleBinding((ConstraintLayout) rootView, magnifierStyleIco,
          zoomItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
