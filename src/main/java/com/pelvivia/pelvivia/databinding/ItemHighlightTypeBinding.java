/*
 * Wraps an inflated item layout rooted in an ExposureLinearLayout with an icon image view and a
 * title text view. A caller either inflates it, optionally attaching it to a parent, or binds an
 * existing view. Either way, bind checks both children and returns the bound object or throws.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemHighlightTypeBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemHighlightTypeBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull IxsatixImageView ivIcon, @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, which leaves the caller to add getRoot() to a
   * view hierarchy.
   */
  @NonNull
  public static ItemHighlightTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHighlightTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_highlight_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHighlightTypeBinding bind(@NonNull View rootView) {
    int id;
    // Only two lookups guard construction. A missing iv_icon stops at the first break and tv_title
    // is not searched, so the exception names the earliest absent view.
    missingId: {
      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemHighlightTypeBinding((ExposureLinearLayout) rootView, ivIcon, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
