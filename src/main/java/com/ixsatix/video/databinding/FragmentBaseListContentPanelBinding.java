/*
 * Binds the fragment_base_list_content_panel layout: a ConstraintLayout root holding a list, a
 * refresh layout with its header and footer, a function panel, and two included sub-layouts for
 * error and loading. Both inflate overloads create the view tree and pass it to bind. bind
 * resolves every child by ID and fails as a whole if any is absent, so a built binding never has a
 * null field. The error and loading fields are themselves bindings built from their included
 * roots.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.history.view.HistoryClassicsFooter;
import com.ixsatix.video.clip.history.view.HistoryRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentBaseListContentPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contentList;

  /**
   * This included layout is exposed as its own binding rather than as a bare view, so callers
   * reach its children through that binding's fields.
   */
  @NonNull
  public final FragmentVideoDefaultErrorBinding error;

  @NonNull
  public final ConstraintLayout functionPanel;

  @NonNull
  public final FragmentVideoDefaultLoadingBinding loading;

  @NonNull
  public final HistoryClassicsFooter refreshFooter;

  @NonNull
  public final HistoryRefreshHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  private FragmentBaseListContentPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contentList, @NonNull FragmentVideoDefaultErrorBinding error,
      @NonNull ConstraintLayout functionPanel, @NonNull FragmentVideoDefaultLoadingBinding loading,
      @NonNull HistoryClassicsFooter refreshFooter, @NonNull HistoryRefreshHeader refreshHeader,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.contentList = contentList;
    this.error = error;
    this.functionPanel = functionPanel;
    this.loading = loading;
    this.refreshFooter = refreshFooter;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseListContentPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseListContentPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent only supplies layout params. The attach
    // step is the explicit addView below, which throws NullPointerException if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.fragment_base_list_content_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseListContentPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup, so when the block is left early it still holds the ID that
    // failed. For example, if refreshHeader is absent, id equals R.id.refreshHeader and the
    // message names that resource.
    missingId: {
      id = R.id.contentList;
      RecyclerView contentList = rootView.findViewById(id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.error;
      View error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }
      // Binding the included view can itself throw if that sub-layout lacks a required child, and
      // it does so before the later IDs here are checked.
      FragmentVideoDefaultErrorBinding errorBinding = FragmentVideoDefaultErrorBinding.bind(error);

      id = R.id.functionPanel;
      ConstraintLayout functionPanel = rootView.findViewById(id);
      if (functionPanel == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }
      FragmentVideoDefaultLoadingBinding loadingBinding = FragmentVideoDefaultLoadingBinding.bind(loading);

      id = R.id.refreshFooter;
      HistoryClassicsFooter refreshFooter = rootView.findViewById(id);
      if (refreshFooter == null) {
        break missingId;
      }

      id = R.id.refreshHeader;
      HistoryRefreshHeader refreshHeader = rootView.findViewById(id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // This is reached only when all seven lookups succeeded. The root cast throws
      // ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new FragmentBaseListContentPanelBinding((ConstraintLayout) rootView, contentList,
          errorBinding, functionPanel, loadingBinding, refreshFooter, refreshHeader, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
