/*
 * Wraps the item_app_tem_rec_topic layout, whose only bound view is its ImageView root; inflate
 * and bind both end by wrapping that root.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class ItemAppTemRecTopicBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ItemAppTemRecTopicBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppTemRecTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppTemRecTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the ImageView itself, not the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_app_tem_rec_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppTemRecTopicBinding bind(@NonNull View rootView) {
    // Explicit null check, because this bind makes no findViewById call that would otherwise fail
    // on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    return new ItemAppTemRecTopicBinding((ImageView) rootView);
  }
}
