/*
 * Wraps the item_mapping_record layout, whose root is an ExposureConstraintLayout, and exposes its
 * two image views as final fields. The inflate overloads build the tree and delegate to bind. bind
 * can also be called on a view that is already inflated, and it is the one place where the IDs are
 * resolved.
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

public final class ItemMappingRecordBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final IxsatixImageView ivTemplate;

  private ItemMappingRecordBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull ImageView ivSelected, @NonNull IxsatixImageView ivTemplate) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.ivTemplate = ivTemplate;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMappingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMappingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout parameters for the root; adding to it is done
    // separately on the next lines.
    View root = inflater.inflate(R.layout.item_mapping_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMappingRecordBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.iv_selected;
      // findViewById searches the root and all its descendants, so the order of these lookups only
      // decides which ID is named when several are absent: with both missing, iv_selected is
      // reported.
      ImageView ivSelected = rootView.findViewById(id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_template;
      IxsatixImageView ivTemplate = rootView.findViewById(id);
      if (ivTemplate == null) {
        break missingId;
      }

      // The references are captured once; if a child is later removed from the tree, the field
      // still points to that detached view.
      return new ItemMappingRecordBinding((ExposureConstraintLayout) rootView, ivSelected,
          ivTemplate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
