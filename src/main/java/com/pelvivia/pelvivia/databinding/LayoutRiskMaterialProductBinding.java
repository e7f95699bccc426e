/*
 * Binds the risk-material product layout, a LinearLayout root with a required image view and a
 * required title text view. The static inflate overloads produce a detached tree, attach it only
 * when requested, and pass it to bind. bind resolves image first and title second, and stores both
 * in public final fields.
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
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class LayoutRiskMaterialProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView image;

  @NonNull
  public final IxsatixTextView title;

  private LayoutRiskMaterialProductBinding(@NonNull LinearLayout rootView,
      @NonNull IxsatixImageView image, @NonNull IxsatixTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRiskMaterialProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with no parent and no attaching; the caller must
    // add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRiskMaterialProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_risk_material_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRiskMaterialProductBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception.
    int id;
    missingId: {
      // findViewById also checks the root and returns the first view carrying the id, so a
      // duplicate id elsewhere in the tree could be bound instead.
      id = R.id.image;
      IxsatixImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      IxsatixTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new LayoutRiskMaterialProductBinding((LinearLayout) rootView, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
