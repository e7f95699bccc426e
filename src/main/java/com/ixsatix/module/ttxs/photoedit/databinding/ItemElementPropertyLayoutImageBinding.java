/*
 * Binds a layout with a FrameLayout root that wraps one ImageView, ivIcon. inflate builds the tree
 * from its layout resource and passes it to bind. bind finds ivIcon by id and, if it is absent,
 * throws a NullPointerException naming the id. A returned instance therefore always holds a
 * non-null icon view.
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

public final class ItemElementPropertyLayoutImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id inside the root; it is never the root itself.
   */
  @NonNull
  public final ImageView ivIcon;

  /**
   * Private: only bind constructs instances, after confirming ivIcon is non-null.
   */
  private ItemElementPropertyLayoutImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemElementPropertyLayoutImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemElementPropertyLayoutImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. parent only supplies layout params, and addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.item_element_property_layout_image, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemElementPropertyLayoutImageBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // If ivIcon is missing, break leaves this block with id still set, skipping the return.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new ItemElementPropertyLayoutImageBinding((FrameLayout) rootView, ivIcon);
    }
    // Resolves the id to package:id/name form so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
