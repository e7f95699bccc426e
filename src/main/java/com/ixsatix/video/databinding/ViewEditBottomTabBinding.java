/*
 * Wraps a layout whose root is itself a RecyclerView and exposes it both as the root and as
 * recyclerView, which are the same object. inflate can leave the view detached or add it to a
 * parent. bind needs no id lookup, because the only view is the root.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ViewEditBottomTabBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewEditBottomTabBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditBottomTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's own root layout parameters are dropped and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditBottomTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params; adding afterwards
    // keeps root as the returned view. When attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.view_edit_bottom_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditBottomTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new ViewEditBottomTabBinding((RecyclerView) rootView, recyclerView);
  }
}
