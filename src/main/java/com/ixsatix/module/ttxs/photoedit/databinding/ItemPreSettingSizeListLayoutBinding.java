/*
 * Binds the item_pre_setting_size_list_layout layout, a LinearLayout root holding a selection
 * image, two text views and a nested LinearLayout. bind resolves the four children by ID in order
 * and reuses the root as llRootView. It throws NullPointerException with the resource name of the
 * first missing child. Both inflate overloads only wrap LayoutInflater and then delegate to bind.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPreSettingSizeListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPreSettingSizeListSelect;

  /**
   * Typed as TextView, as is the title field below. bind assigns them from the
   * iv_pre_setting_size_list_size and iv_pre_setting_size_list_title IDs, so image-specific calls
   * on them do not compile.
   */
  @NonNull
  public final TextView ivPreSettingSizeListSize;

  @NonNull
  public final TextView ivPreSettingSizeListTitle;

  /**
   * The root itself, the same object getRoot returns. llSizeList is the separate nested
   * LinearLayout found by ID.
   */
  @NonNull
  public final LinearLayout llRootView;

  @NonNull
  public final LinearLayout llSizeList;

  private ItemPreSettingSizeListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPreSettingSizeListSelect, @NonNull TextView ivPreSettingSizeListSize,
      @NonNull TextView ivPreSettingSizeListTitle, @NonNull LinearLayout llRootView,
      @NonNull LinearLayout llSizeList) {
    this.rootView = rootView;
    this.ivPreSettingSizeListSelect = ivPreSettingSizeListSelect;
    this.ivPreSettingSizeListSize = ivPreSettingSizeListSize;
    this.ivPreSettingSizeListTitle = ivPreSettingSizeListTitle;
    this.llRootView = llRootView;
    this.llSizeList = llSizeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreSettingSizeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreSettingSizeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the LinearLayout root comes back directly. addView is called
    // only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_pre_setting_size_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreSettingSizeListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_pre_setting_size_list_select;
      ImageView ivPreSettingSizeListSelect = rootView.findViewById(id);
      if (ivPreSettingSizeListSelect == null) {
        break missingId;
      }

      id = R.id.iv_pre_setting_size_list_size;
      TextView ivPreSettingSizeListSize = rootView.findViewById(id);
      if (ivPreSettingSizeListSize == null) {
        break missingId;
      }

      id = R.id.iv_pre_setting_size_list_title;
      TextView ivPreSettingSizeListTitle = rootView.findViewById(id);
      if (ivPreSettingSizeListTitle == null) {
        break missingId;
      }

      // Taken from the root by a cast, between the title check and the list check. If the root
      // were not a LinearLayout, ClassCastException would surface here before ll_size_list is
      // checked.
      LinearLayout llRootView = (LinearLayout) rootView;

      id = R.id.ll_size_list;
      LinearLayout llSizeList = rootView.findViewById(id);
      if (llSizeList == null) {
        break missingId;
      }

      return new ItemPreSettingSizeListLayoutBinding((LinearLayout) rootView,
          ivPreSettingSizeListSelect, ivPreSettingSizeListSize, ivPreSettingSizeListTitle,
          llRootView, llSizeList);
    }
    // Names the first absent ID among the select image, size text, title text and ll_size_list, in
    // that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
