/*
 * Binds the item_highlight_details layout: an ExposureRelativeLayout root holding an
 * IxsatixImageView found by iv_icon and a plain ImageView found by iv_vip. The inflate overloads
 * inflate the layout and pass the root to bind. bind looks up iv_icon, then iv_vip, and throws a
 * NullPointerException naming the first one missing.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureRelativeLayout;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemHighlightDetailsBinding implements ViewBinding {
  @NonNull
  private final ExposureRelativeLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  @NonNull
  public final ImageView ivVip;

  private ItemHighlightDetailsBinding(@NonNull ExposureRelativeLayout rootView,
      @NonNull IxsatixImageView ivIcon, @NonNull ImageView ivVip) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivVip = ivVip;
  }

  @Override
  @NonNull
  public ExposureRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHighlightDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout on its own, with no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHighlightDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_highlight_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHighlightDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break reports the view not found. For example, if iv_icon
    // exists but iv_vip does not, the message names iv_vip. If iv_icon is missing, iv_vip is never
    // searched.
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

      // The ExposureRelativeLayout cast runs after both lookups succeed, so a wrong root type
      // surfaces only as a ClassCastException here.
      return new ItemHighlightDetailsBinding((ExposureRelativeLayout) rootView, ivIcon, ivVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
