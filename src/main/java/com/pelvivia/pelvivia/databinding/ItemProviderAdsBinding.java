/*
 * Holds the FrameLayout root of an item layout and the native-ad TemplateView found inside it by
 * ID. There is a single required child, so bind either returns after one lookup or throws naming
 * ad_template_view.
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
import com.google.android.ads.nativetemplates.TemplateView;

public final class ItemProviderAdsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TemplateView adTemplateView;

  private ItemProviderAdsBinding(@NonNull FrameLayout rootView,
      @NonNull TemplateView adTemplateView) {
    this.rootView = rootView;
    this.adTemplateView = adTemplateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added to parent before bind runs, so a failed bind
   * leaves the view already attached there.
   */
  @NonNull
  public static ItemProviderAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_provider_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderAdsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_template_view;
      TemplateView adTemplateView = rootView.findViewById(id);
      if (adTemplateView == null) {
        break missingId;
      }

      // Throws ClassCastException when the bound view is not a FrameLayout.
      return new ItemProviderAdsBinding((FrameLayout) rootView, adTemplateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
