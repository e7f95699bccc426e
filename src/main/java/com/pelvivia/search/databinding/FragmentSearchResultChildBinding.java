/*
 * Wraps one child page of the search results: a loading status view and a RecyclerView of content.
 * inflate builds the tree and bind checks that both views exist before making the binding, so
 * neither field is ever null once constructed.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;

public final class FragmentSearchResultChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final RecyclerView rvContent;

  private FragmentSearchResultChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull FocoLoadingStatusView loadingStatusView, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.loadingStatusView = loadingStatusView;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultChildBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_result_child, parent, false);
    // Adding after inflation keeps root as the inflated view. Calling inflate with true would
    // instead return the parent, which bind would then search and cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultChildBinding bind(@NonNull View rootView) {
    int id;
    // loading_status_view is checked before rv_content, so if both are absent the message names
    // loading_status_view.
    missingId: {
      id = R.id.loading_status_view;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, which holds only when the layout's root element is
      // one.
      return new FragmentSearchResultChildBinding((ConstraintLayout) rootView, loadingStatusView,
          rvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
