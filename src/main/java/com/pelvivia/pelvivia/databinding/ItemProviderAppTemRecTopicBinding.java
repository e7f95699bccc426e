/*
 * Wraps an inflated item layout that has an ExposureLinearLayout root, a RecyclerView and a title
 * text view, giving callers final fields instead of repeated lookups. The two inflate methods
 * differ only in parent handling, and both finish in bind. bind also serves views inflated
 * elsewhere, as long as they contain recy and title.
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

public final class ItemProviderAppTemRecTopicBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final RecyclerView recy;

  @NonNull
  public final IxsatixTextView title;

  private ItemProviderAppTemRecTopicBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull RecyclerView recy, @NonNull IxsatixTextView title) {
    this.rootView = rootView;
    this.recy = recy;
    this.title = title;
  }

  /**
   * Returns the same root instance on every call, typed as ExposureLinearLayout.
   */
  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderAppTemRecTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderAppTemRecTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_provider_app_tem_rec_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderAppTemRecTopicBinding bind(@NonNull View rootView) {
    int id;
    // recy is searched before title. A null for either skips the constructor and leaves id set to
    // that view's ID for the message below.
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

      return new ItemProviderAppTemRecTopicBinding((ExposureLinearLayout) rootView, recy, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
