/*
 * Binds the highlight_pager_image_title_layout layout, whose FrameLayout root holds one
 * IxsatixImageView found by iv_icon. The inflate overloads inflate the layout and pass the root to
 * bind, which is also the entry point for a view that is already inflated.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class HighlightPagerImageTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  private HighlightPagerImageTitleLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull IxsatixImageView ivIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HighlightPagerImageTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout on its own: no parent, so no layout params from a container and no
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HighlightPagerImageTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root for bind, and attaching is done by
    // hand. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.highlight_pager_image_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HighlightPagerImageTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If iv_icon is not found, the block is left with id still set to it, and the throw below
    // reports that ID by name.
    missingId: {
      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the lookup succeeds, so a missing iv_icon is
      // reported before a wrong root type.
      return new HighlightPagerImageTitleLayoutBinding((FrameLayout) rootView, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
