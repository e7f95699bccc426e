/*
 * Binds the materials-group header layout, which exposes a preview image and a title text view
 * under a constraint-layout root. Both inflate overloads inflate the tree detached, attach it only
 * if asked, and delegate to bind. bind also works on a view tree inflated elsewhere, as long as
 * the tree holds both ids. Lookups run in the order iv_preview, then materials_group_title, and
 * the first missing one ends the search.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class LayoutMaterialsGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final IxsatixTextView materialsGroupTitle;

  private LayoutMaterialsGroupHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPreview, @NonNull IxsatixTextView materialsGroupTitle) {
    this.rootView = rootView;
    this.ivPreview = ivPreview;
    this.materialsGroupTitle = materialsGroupTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMaterialsGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMaterialsGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachToRoot is false, so the root's layout params are resolved
    // against the parent without adding it; addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.layout_materials_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMaterialsGroupHeaderBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception.
    int id;
    missingId: {
      id = R.id.iv_preview;
      ImageView ivPreview = rootView.findViewById(id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.materials_group_title;
      IxsatixTextView materialsGroupTitle = rootView.findViewById(id);
      if (materialsGroupTitle == null) {
        break missingId;
      }

      // This line is reached only when both lookups returned views, so the NonNull fields never
      // hold null.
      return new LayoutMaterialsGroupHeaderBinding((ConstraintLayout) rootView, ivPreview,
          materialsGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
