/*
 * Binds item_scrawl_menu_style, a FrameLayout root wrapping one ImageView used as the style item.
 * inflate creates and optionally attaches the tree, then bind finds iv_scrawl_menu_style_item
 * under the root and wraps both, or throws naming that id when it is absent.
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

public final class ItemScrawlMenuStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivScrawlMenuStyleItem;

  private ItemScrawlMenuStyleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivScrawlMenuStyleItem) {
    this.rootView = rootView;
    this.ivScrawlMenuStyleItem = ivScrawlMenuStyleItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScrawlMenuStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no container; the view returned by getRoot is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScrawlMenuStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scrawl_menu_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScrawlMenuStyleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_scrawl_menu_style_item;
      // findViewById also matches the root itself, so the check passes if the root carries this
      // id, not only a descendant.
      ImageView ivScrawlMenuStyleItem = rootView.findViewById(id);
      if (ivScrawlMenuStyleItem == null) {
        break missingId;
      }

      return new ItemScrawlMenuStyleBinding((FrameLayout) rootView, ivScrawlMenuStyleItem);
    }
    // Reached only through the break above, so id here is always R.id.iv_scrawl_menu_style_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
