/*
 * Gives typed access to the item_material_center_element layout: an ExposureConstraintLayout root
 * holding an image view in ivImage and an ImageView in ivVip. inflate builds the views and passes
 * the root to bind, which resolves both children before it constructs the holder, whose fields
 * never change afterwards.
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
import com.ixsatix.focoplatform.exposure.widgets.ExposureConstraintLayout;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemMaterialCenterElementBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final IxsatixImageView ivImage;

  @NonNull
  public final ImageView ivVip;

  private ItemMaterialCenterElementBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull IxsatixImageView ivImage, @NonNull ImageView ivVip) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivVip = ivVip;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialCenterElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container; the caller must add the returned root to a
    // parent before it can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialCenterElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_material_center_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialCenterElementBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.iv_image;
      // The generic findViewById takes its type from the declared variable. If the view with this
      // ID is of an unrelated class, a ClassCastException is thrown instead of the view being
      // reported as missing.
      IxsatixImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      return new ItemMaterialCenterElementBinding((ExposureConstraintLayout) rootView, ivImage,
          ivVip);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names iv_vip when ivVip is the only absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
