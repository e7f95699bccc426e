/*
 * Binds the item_scrawl_style_color_layout layout, a FrameLayout root containing two image views.
 * bind checks the two images by ID and throws on the first one that is missing. The root is
 * exposed both through getRoot and as flScrawlMenuStyleItem, so both names reach the same
 * FrameLayout.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemScrawlStyleColorLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView. It is set from the root and never looked up.
   */
  @NonNull
  public final FrameLayout flScrawlMenuStyleItem;

  @NonNull
  public final ImageView ivScrawlMenuStyleItem;

  @NonNull
  public final ImageView ivScrawlMenuStylePanel;

  private ItemScrawlStyleColorLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flScrawlMenuStyleItem, @NonNull ImageView ivScrawlMenuStyleItem,
      @NonNull ImageView ivScrawlMenuStylePanel) {
    this.rootView = rootView;
    this.flScrawlMenuStyleItem = flScrawlMenuStyleItem;
    this.ivScrawlMenuStyleItem = ivScrawlMenuStyleItem;
    this.ivScrawlMenuStylePanel = ivScrawlMenuStylePanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScrawlStyleColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScrawlStyleColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached afterwards only on request, so bind always gets
    // the FrameLayout root rather than the parent.
    View root = inflater.inflate(R.layout.item_scrawl_style_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScrawlStyleColorLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before the image IDs are checked. id is still unassigned here, which compiles because no
      // break can happen before the first ID is written.
      FrameLayout flScrawlMenuStyleItem = (FrameLayout) rootView;

      id = R.id.iv_scrawl_menu_style_item;
      ImageView ivScrawlMenuStyleItem = rootView.findViewById(id);
      if (ivScrawlMenuStyleItem == null) {
        break missingId;
      }

      id = R.id.iv_scrawl_menu_style_panel;
      ImageView ivScrawlMenuStylePanel = rootView.findViewById(id);
      if (ivScrawlMenuStylePanel == null) {
        break missingId;
      }

      return new ItemScrawlStyleColorLayoutBinding((FrameLayout) rootView, flScrawlMenuStyleItem,
          ivScrawlMenuStyleItem, ivScrawlMenuStylePanel);
    }
    // id names iv_scrawl_menu_style_item or iv_scrawl_menu_style_panel, whichever lookup failed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
