/*
 * Binds the item_create_day_sign_image layout, a FrameLayout root holding three ImageViews and one
 * plain View. inflate builds the tree and passes it to bind. bind must find add, choose,
 * foreground and image, in that order, before it constructs the binding, so every field is set on
 * any instance.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class ItemCreateDaySignImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final ImageView choose;

  /**
   * Typed only as View, so any view class under the foreground ID satisfies bind.
   */
  @NonNull
  public final View foreground;

  @NonNull
  public final ImageView image;

  private ItemCreateDaySignImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView add,
      @NonNull ImageView choose, @NonNull View foreground, @NonNull ImageView image) {
    this.rootView = rootView;
    this.add = add;
    this.choose = choose;
    this.foreground = foreground;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateDaySignImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateDaySignImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_create_day_sign_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateDaySignImageBinding bind(@NonNull View rootView) {
    int id;
    // The block exits at the first gap, so only one missing view is ever reported. For example, if
    // both choose and image are absent, the message names choose, because it is checked first.
    missingId: {
      id = R.id.add;
      ImageView add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.choose;
      ImageView choose = rootView.findViewById(id);
      if (choose == null) {
        break missingId;
      }

      id = R.id.foreground;
      View foreground = rootView.findViewById(id);
      if (foreground == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // This cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemCreateDaySignImageBinding((FrameLayout) rootView, add, choose, foreground,
          image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
