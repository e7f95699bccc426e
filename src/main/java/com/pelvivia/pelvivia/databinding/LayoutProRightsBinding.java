/*
 * Binds the pro-rights layout, whose only exposed view is its LinearLayout root. No child ids are
 * looked up, so bind never reports a missing view.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class LayoutProRightsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutProRightsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProRightsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProRightsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pro_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProRightsBinding bind(@NonNull View rootView) {
    // A null root is rejected with an exception named after the parameter. Without this check,
    // casting null would succeed and getRoot would later return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutProRightsBinding((LinearLayout) rootView);
  }
}
