/*
 * Binds the item_create_banner layout: an ExposureConstraintLayout root with a single
 * IxsatixImageView. Both inflate overloads end in bind. bind throws unless iv_banner is present,
 * so ivBanner is never null on an instance.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureConstraintLayout;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemCreateBannerBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final IxsatixImageView ivBanner;

  private ItemCreateBannerBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull IxsatixImageView ivBanner) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root. When attachToParent is
    // true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_create_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_banner;
      IxsatixImageView ivBanner = rootView.findViewById(id);
      if (ivBanner == null) {
        break missingId;
      }

      return new ItemCreateBannerBinding((ExposureConstraintLayout) rootView, ivBanner);
    }
    // Only a failed lookup reaches this point. The numeric ID is turned into its resource name so
    // the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
