/*
 * Wraps the inflated home-child layout, whose root is itself the pull-to-refresh container, in an
 * object that exposes its loading status view, refresh header and list as typed fields. Callers
 * either call inflate, which inflates the layout and hands the root to bind, or call bind on a
 * root they already have. bind resolves every child up front and throws if any is absent, so a
 * returned binding never holds a null view.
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
import com.pelvivia.pelvivia.widgets.refresh.FocoRefreshHeader;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentHomeChildBinding implements ViewBinding {

  /**
   * Root of the layout, also stored a second time in refreshLayout because both fields hold the
   * same object.
   */
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final FocoRefreshHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvContent;

  private FragmentHomeChildBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull FocoLoadingStatusView loadingStatusView, @NonNull FocoRefreshHeader refreshHeader,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.loadingStatusView = loadingStatusView;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false leaves
    // attaching to the next step. When attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeChildBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    // Each step sets id before its lookup, so breaking out of this block leaves id on the first
    // view, in check order, that was not found. The code after the block turns that id into the
    // error message.
    missingId: {
      id = R.id.loading_status_view;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.refresh_header;
      FocoRefreshHeader refreshHeader = rootView.findViewById(id);
      if (refreshHeader == null) {
        break missingId;
      }

      // The refresh layout is not searched for: the root is cast to it. A root of another type
      // therefore fails here with a ClassCastException rather than the missing-view exception.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      return new FragmentHomeChildBinding((SmartRefreshLayout) rootView, loadingStatusView,
          refreshHeader, refreshLayout, rvContent);
    }
    // getResourceName returns the full package:type/entry name, so the message names the exact
    // view. For example, an absent refresh_header leaves id at R.id.refresh_header, and that name
    // is appended to the prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
