/*
 * Binds an item layout whose root is a CardView to its image view and to a FrameLayout found by
 * ID. The class only looks views up and stores them. It sets no content, listeners or visibility,
 * leaving that to whoever holds the instance.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class ItemPrivewGroupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView groupItemImage;

  @NonNull
  public final FrameLayout groupItemRoot;

  private ItemPrivewGroupBinding(@NonNull CardView rootView, @NonNull ImageView groupItemImage,
      @NonNull FrameLayout groupItemRoot) {
    this.rootView = rootView;
    this.groupItemImage = groupItemImage;
    this.groupItemRoot = groupItemRoot;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrivewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrivewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false returns the CardView itself, which bind
    // needs because it casts that view to CardView.
    View root = inflater.inflate(R.layout.item_privew_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrivewGroupBinding bind(@NonNull View rootView) {
    int id;
    // group_item_image is checked before group_item_root. A lookup that returns null jumps past
    // the return to the exception, carrying the ID stored just before it.
    missingId: {
      id = R.id.group_item_image;
      ImageView groupItemImage = rootView.findViewById(id);
      if (groupItemImage == null) {
        break missingId;
      }

      id = R.id.group_item_root;
      FrameLayout groupItemRoot = rootView.findViewById(id);
      if (groupItemRoot == null) {
        break missingId;
      }

      return new ItemPrivewGroupBinding((CardView) rootView, groupItemImage, groupItemRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
