/*
 * Binds the item_video_history_migrate layout: a ConstraintLayout root holding a background view,
 * a check icon and a cover image. Both inflate overloads funnel into bind, which checks each id in
 * turn and throws on the first one missing. The constraint field and the root are the same object.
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

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemVideoHistoryMigrateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bg;

  /**
   * Refers to the root view itself, not to a child, so this field and getRoot() return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final IxsatixImageView ivCover;

  private ItemVideoHistoryMigrateBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull ConstraintLayout constraint, @NonNull ImageView ivCheck,
      @NonNull IxsatixImageView ivCover) {
    this.rootView = rootView;
    this.bg = bg;
    this.constraint = constraint;
    this.ivCheck = ivCheck;
    this.ivCover = ivCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoHistoryMigrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoHistoryMigrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the inflated root as the return value, so bind receives the layout root
    // and not parent.
    View root = inflater.inflate(R.layout.item_video_history_migrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoHistoryMigrateBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // If bg is missing, id is R.id.bg when the break runs, so the exception names bg's resource;
    // ivCheck is only looked up after bg succeeds.
    missingId: {
      id = R.id.bg;
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      // No lookup happens here because the root is reused, so no id is recorded; a later failure
      // reports ivCheck or iv_cover.
      ConstraintLayout constraint = (ConstraintLayout) rootView;

      id = R.id.ivCheck;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      IxsatixImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      return new ItemVideoHistoryMigrateBinding((ConstraintLayout) rootView, bg, constraint, ivCheck,
          ivCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
