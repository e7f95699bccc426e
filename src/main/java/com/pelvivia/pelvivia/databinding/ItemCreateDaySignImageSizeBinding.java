/*
 * Wraps the item_create_day_sign_image_size layout, whose root is itself a IxsatixTextView with no
 * bound children. inflate passes the new root to bind, which only casts it. There are no ID
 * lookups and no missing-view error.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemCreateDaySignImageSizeBinding implements ViewBinding {
  @NonNull
  private final IxsatixTextView rootView;

  private ItemCreateDaySignImageSizeBinding(@NonNull IxsatixTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public IxsatixTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateDaySignImageSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateDaySignImageSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_create_day_sign_image_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateDaySignImageSizeBinding bind(@NonNull View rootView) {
    // With no children to find, the explicit null guard is the only check. It reports the argument
    // name rather than a resource name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a IxsatixTextView fails this cast with ClassCastException.
    return new ItemCreateDaySignImageSizeBinding((IxsatixTextView) rootView);
  }
}
