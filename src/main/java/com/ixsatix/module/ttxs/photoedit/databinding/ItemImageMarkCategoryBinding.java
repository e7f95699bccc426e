/*
 * Binds the item_image_mark_category layout: a RelativeLayout root with one required TextView
 * child. inflate hands the root to bind, and bind either returns the wrapper or throws a
 * NullPointerException if the text view's id is not found under the root.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemImageMarkCategoryBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts its argument to RelativeLayout, so it must be given the
   * layout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvImageMarkCategoryItem;

  private ItemImageMarkCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvImageMarkCategoryItem) {
    this.rootView = rootView;
    this.tvImageMarkCategoryItem = tvImageMarkCategoryItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageMarkCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageMarkCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below so that inflate returns the root itself. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_image_mark_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageMarkCategoryBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // There is only one lookup, so a break always reports tv_image_mark_category_item.
    missingId: {
      id = R.id.tv_image_mark_category_item;
      TextView tvImageMarkCategoryItem = rootView.findViewById(id);
      if (tvImageMarkCategoryItem == null) {
        break missingId;
      }

      return new ItemImageMarkCategoryBinding((RelativeLayout) rootView,
          tvImageMarkCategoryItem);
    }
    // Throws Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
