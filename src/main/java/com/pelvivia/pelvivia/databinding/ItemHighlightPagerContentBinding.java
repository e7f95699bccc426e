/*
 * Binds the item layout whose root is a RelativeLayout, keeping final references to two image
 * views and a FrameLayout so callers avoid repeated findViewById calls. The constructor is
 * private, so every instance comes from bind, reached either directly or through inflate.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemHighlightPagerContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final FrameLayout rootIcon;

  private ItemHighlightPagerContentBinding(@NonNull RelativeLayout rootView,
      @NonNull IxsatixImageView ivIcon, @NonNull ImageView ivVip, @NonNull FrameLayout rootIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivVip = ivVip;
    this.rootIcon = rootIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout's root gets no layout parameters from a parent, and nothing is
   * attached.
   */
  @NonNull
  public static ItemHighlightPagerContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHighlightPagerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_highlight_pager_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHighlightPagerContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.root_icon;
      FrameLayout rootIcon = rootView.findViewById(id);
      if (rootIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a RelativeLayout, even
      // when all three children were found.
      return new ItemHighlightPagerContentBinding((RelativeLayout) rootView, ivIcon, ivVip,
          rootIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
