/*
 * Binds item_materials_group, a layout whose only view is its ExposureIxsatixImageView root. With
 * no children to look up, bind just checks and casts the root and wraps it.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureIxsatixImageView;

public final class ItemMaterialsGroupBinding implements ViewBinding {
  @NonNull
  private final ExposureIxsatixImageView rootView;

  private ItemMaterialsGroupBinding(@NonNull ExposureIxsatixImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ExposureIxsatixImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_materials_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialsGroupBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored and
    // returned by getRoot; the check makes it fail at once.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new ItemMaterialsGroupBinding((ExposureIxsatixImageView) rootView);
  }
}
