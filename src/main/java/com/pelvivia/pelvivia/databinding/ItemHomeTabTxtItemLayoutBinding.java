/*
 * Binds the item_home_tab_txt_item_layout resource to typed references: a ConstraintLayout root, a
 * title text view and an indicator view. Either inflate overload builds the view tree and hands
 * its root to bind, which looks up each child once by ID. Callers then reach the children through
 * final fields instead of repeated lookups.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemHomeTabTxtItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final View vIndicator;

  private ItemHomeTabTxtItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView tvTitle, @NonNull View vIndicator) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.vIndicator = vIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeTabTxtItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout parameters from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeTabTxtItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters and
    // attaching happens below. Passing attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_home_tab_txt_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeTabTxtItemLayoutBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_indicator;
      View vIndicator = rootView.findViewById(id);
      if (vIndicator == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another type throws
      // ClassCastException here.
      return new ItemHomeTabTxtItemLayoutBinding((ConstraintLayout) rootView, tvTitle, vIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
