/*
 * Binds the item_material_center_recommand layout, an ExposureLinearLayout root with a
 * RecyclerView and a title text view. inflate creates the tree and bind resolves rv_content and
 * then tv_title. Either a fully populated binding is returned or a NullPointerException naming the
 * missing ID is thrown.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemMaterialCenterRecommandBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemMaterialCenterRecommandBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialCenterRecommandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root has no layout parameters until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialCenterRecommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the explicit addView below is the only
    // attaching step.
    View root = inflater.inflate(R.layout.item_material_center_recommand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialCenterRecommandBinding bind(@NonNull View rootView) {
    // Every required child must be present; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // This point is reached only after rv_content was found, so if tv_title is absent, id still
      // holds R.id.tv_title for the error message.
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires an ExposureLinearLayout root; a different root class throws
      // ClassCastException.
      return new ItemMaterialCenterRecommandBinding((ExposureLinearLayout) rootView, rvContent,
          tvTitle);
    }
    // The numeric ID is turned into its resource name so the exception tells which view is
    // missing, not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
