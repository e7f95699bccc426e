/*
 * Binds the item_category_pager layout: an ExposureLinearLayout root that holds a RecyclerView
 * found by rv_pager_content. The inflate overloads inflate the layout and pass the root to bind,
 * which is also the entry point for a view that is already inflated.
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

public final class ItemCategoryPagerBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final RecyclerView rvPagerContent;

  private ItemCategoryPagerBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull RecyclerView rvPagerContent) {
    this.rootView = rootView;
    this.rvPagerContent = rvPagerContent;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, not the parent, so bind can cast it.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_category_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryPagerBinding bind(@NonNull View rootView) {
    int id;
    // If rv_pager_content is missing, the block is left with id still holding its ID, which the
    // throw below reports by name.
    missingId: {
      id = R.id.rv_pager_content;
      RecyclerView rvPagerContent = rootView.findViewById(id);
      if (rvPagerContent == null) {
        break missingId;
      }

      // The root must be an ExposureLinearLayout or this cast throws ClassCastException, but only
      // after the RecyclerView lookup has passed.
      return new ItemCategoryPagerBinding((ExposureLinearLayout) rootView, rvPagerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
