/*
 * Binds the background_color_item layout, a RelativeLayout root holding a single ColorItemView, so
 * callers get that view as a typed field. inflate builds the tree and hands it to bind, which
 * either returns the binding or throws, naming the missing id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorItemView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class BackgroundColorItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorItemView colorItem;

  private BackgroundColorItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorItemView colorItem) {
    this.rootView = rootView;
    this.colorItem = colorItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackgroundColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackgroundColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent only supplies layout params; the view is added below only
    // when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.background_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackgroundColorItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.colorItem;
      ColorItemView colorItem = rootView.findViewById(id);
      if (colorItem == null) {
        break missingId;
      }

      // With one required view, the block breaks only when colorItem is absent, so the error below
      // always names R.id.colorItem.
      return new BackgroundColorItemBinding((RelativeLayout) rootView, colorItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
