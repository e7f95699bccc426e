/*
 * Binds the item_app_home_banner_item layout, whose root is an ExposureConstraintLayout wrapping
 * one IxsatixImageView. inflate creates the tree and routes it through bind. bind must find
 * iv_image before the private constructor runs, so ivImage is never null on an instance.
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

public final class ItemAppHomeBannerItemBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final IxsatixImageView ivImage;

  private ItemAppHomeBannerItemBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull IxsatixImageView ivImage) {
    this.rootView = rootView;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppHomeBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppHomeBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach off gives the root the parent's layout params without adding
    // it. Adding happens only through addView below.
    View root = inflater.inflate(R.layout.item_app_home_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppHomeBannerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_image;
      IxsatixImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      // A tree whose root is not an ExposureConstraintLayout fails at this cast with
      // ClassCastException.
      return new ItemAppHomeBannerItemBinding((ExposureConstraintLayout) rootView, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
