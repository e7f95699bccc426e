/*
 * Holds item_scrawl_menu_shape, whose root is the single ImageView, so bind has no children to
 * search and only null-checks and casts the view it is given.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemScrawlMenuShapeBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivScrawlMenuShapeItem;

  private ItemScrawlMenuShapeBinding(@NonNull ImageView rootView,
      @NonNull ImageView ivScrawlMenuShapeItem) {
    this.rootView = rootView;
    this.ivScrawlMenuShapeItem = ivScrawlMenuShapeItem;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScrawlMenuShapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScrawlMenuShapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scrawl_menu_shape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScrawlMenuShapeBinding bind(@NonNull View rootView) {
    // The only error bind raises itself is this NullPointerException with the message "rootView";
    // a root that is not an ImageView fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView ivScrawlMenuShapeItem = (ImageView) rootView;

    return new ItemScrawlMenuShapeBinding((ImageView) rootView, ivScrawlMenuShapeItem);
  }
}
