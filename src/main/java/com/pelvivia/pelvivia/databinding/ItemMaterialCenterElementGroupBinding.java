/*
 * Binds the item_material_center_element_group layout: an ExposureLinearLayout root with a
 * RecyclerView, a seeAll text view and a title text view. bind resolves the three children in a
 * fixed order and throws on the first that is absent. A binding that is returned therefore always
 * has every field set.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemMaterialCenterElementGroupBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView seeAll;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemMaterialCenterElementGroupBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull IxsatixTextView seeAll,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.seeAll = seeAll;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialCenterElementGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialCenterElementGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from the parent when one is given; with a null parent the root is
    // inflated without them.
    View root = inflater.inflate(R.layout.item_material_center_element_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialCenterElementGroupBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.rv_content;
      // Nothing in this class sets an adapter on rvContent; configuring it is left to the caller.
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.see_all;
      IxsatixTextView seeAll = rootView.findViewById(id);
      if (seeAll == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an ExposureLinearLayout; any other root type
      // throws ClassCastException.
      return new ItemMaterialCenterElementGroupBinding((ExposureLinearLayout) rootView, rvContent,
          seeAll, tvTitle);
    }
    // Example: a layout with rv_content and see_all but no tv_title passes the first two checks
    // and leaves id at R.id.tv_title, so that ID is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
