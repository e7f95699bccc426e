/*
 * Binds item_magnifier_color, whose ConstraintLayout root also serves as the colorItem field, to
 * typed references for a RoundedImageView and an ImageView. The parameterless inflate delegates to
 * the three-argument one, which always ends in bind. bind performs the lookups and throws if a
 * required child is absent.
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

import com.ixsatix.foundations.sdk.imageloader.widget.roundedimageview.RoundedImageView;
import com.ixsatix.video.R;

public final class ItemMagnifierColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout colorItem;

  @NonNull
  public final RoundedImageView colorLayout;

  @NonNull
  public final ImageView colorPick;

  private ItemMagnifierColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout colorItem, @NonNull RoundedImageView colorLayout,
      @NonNull ImageView colorPick) {
    this.rootView = rootView;
    this.colorItem = colorItem;
    this.colorLayout = colorLayout;
    this.colorPick = colorPick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMagnifierColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMagnifierColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached. When attachToParent is true, the view is added after
    // inflation, so bind sees the item root.
    View root = inflater.inflate(R.layout.item_magnifier_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMagnifierColorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // colorItem is the root itself, so it needs no lookup or null check. The cast fails with
      // ClassCastException for a non-ConstraintLayout root, and colorItem and getRoot() return the
      // same object.
      ConstraintLayout colorItem = (ConstraintLayout) rootView;

      id = R.id.colorLayout;
      RoundedImageView colorLayout = rootView.findViewById(id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.colorPick;
      ImageView colorPick = rootView.findViewById(id);
      if (colorPick == null) {
        break missingId;
      }

      return new ItemMagnifierColorBinding((ConstraintLayout) rootView, colorItem, colorLayout,
          colorPick);
    }
    // Reached only by a break. id then names whichever of colorLayout or colorPick was not found
    // first, checked in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
