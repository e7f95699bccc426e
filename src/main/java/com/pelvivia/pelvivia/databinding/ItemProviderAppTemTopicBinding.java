/*
 * Binds the item layout with an ExposureLinearLayout root to its RecyclerView and title text view.
 * Instances come only from bind, which requires both children; inflate feeds it freshly inflated
 * views.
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

public final class ItemProviderAppTemTopicBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final RecyclerView recy;

  @NonNull
  public final IxsatixTextView title;

  /**
   * Private, so every instance has passed the null checks in bind and all three fields are
   * non-null.
   */
  private ItemProviderAppTemTopicBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull RecyclerView recy, @NonNull IxsatixTextView title) {
    this.rootView = rootView;
    this.recy = recy;
    this.title = title;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderAppTemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderAppTemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates item_provider_app_tem_topic without attaching, letting the parent, if any, supply
    // layout parameters. The view is added on the next line only when asked.
    View root = inflater.inflate(R.layout.item_provider_app_tem_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderAppTemTopicBinding bind(@NonNull View rootView) {
    int id;
    // If recy is absent, the block exits at once and the exception names recy; otherwise title is
    // checked next.
    missingId: {
      id = R.id.recy;
      RecyclerView recy = rootView.findViewById(id);
      if (recy == null) {
        break missingId;
      }

      id = R.id.title;
      IxsatixTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ItemProviderAppTemTopicBinding((ExposureLinearLayout) rootView, recy, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
