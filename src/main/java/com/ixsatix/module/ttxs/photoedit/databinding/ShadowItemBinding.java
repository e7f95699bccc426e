/*
 * Wraps the shadow_item layout: a FrameLayout root holding a FrameLayout with id iv_selected and
 * an IxsatixImageView with id shadow_icon. inflate builds the tree and delegates to bind, which
 * looks up both ids in that order and throws a NullPointerException naming the first one absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ShadowItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout ivSelected;

  @NonNull
  public final IxsatixImageView shadowIcon;

  private ShadowItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout ivSelected,
      @NonNull IxsatixImageView shadowIcon) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.shadowIcon = shadowIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShadowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShadowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true, addView is called on parent, which
    // must then be non-null.
    View root = inflater.inflate(R.layout.shadow_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShadowItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Both views must exist; a tree without shadow_icon is rejected even when iv_selected is
    // found.
    missingId: {
      id = R.id.iv_selected;
      FrameLayout ivSelected = rootView.findViewById(id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.shadow_icon;
      IxsatixImageView shadowIcon = rootView.findViewById(id);
      if (shadowIcon == null) {
        break missingId;
      }

      // Casting rootView requires the inflated root to be a FrameLayout; any other root type
      // throws ClassCastException here.
      return new ShadowItemBinding((FrameLayout) rootView, ivSelected, shadowIcon);
    }
    // id still holds whichever of the two ids failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
