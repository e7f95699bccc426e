/*
 * Binds the layout_mark_property_tab layout, whose LinearLayout root is its only bound view, with
 * no child lookups. inflate builds the tree and passes it to bind, which wraps the root or throws
 * on null.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutMarkPropertyTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutMarkPropertyTabBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMarkPropertyTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMarkPropertyTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_mark_property_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMarkPropertyTabBinding bind(@NonNull View rootView) {
    // A null rootView fails here with a NullPointerException whose message is "rootView", before
    // the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here. No children are checked,
    // so any layout content is accepted.
    return new LayoutMarkPropertyTabBinding((LinearLayout) rootView);
  }
}
