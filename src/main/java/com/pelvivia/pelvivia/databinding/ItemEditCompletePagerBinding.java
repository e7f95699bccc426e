/*
 * Binds the item_edit_complete_pager layout: a LinearLayout root holding one IxsatixImageView
 * found by iv_icon. The inflate overloads inflate the layout and pass the root to bind, which
 * throws a NullPointerException naming iv_icon if it is absent.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemEditCompletePagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView ivIcon;

  private ItemEditCompletePagerBinding(@NonNull LinearLayout rootView,
      @NonNull IxsatixImageView ivIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditCompletePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout on its own, with no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditCompletePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_edit_complete_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditCompletePagerBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id as R.id.iv_icon, so the message below names it.
    missingId: {
      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after iv_icon is found, so a missing view is reported
      // before a wrong root type.
      return new ItemEditCompletePagerBinding((LinearLayout) rootView, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
