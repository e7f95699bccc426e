/*
 * Binds the fragment_app_template layout, whose root is a SmartRefreshLayout containing a
 * FocoRefreshHeader, a FocoLoadingStatusView and a BetterRecyclerView rv_content. The root is
 * exposed twice, through getRoot and through the public field refreshLayout, which is the same
 * object. inflate creates the tree and hands it to bind, which looks up the three child ids in
 * order and throws for the first one missing.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.BetterRecyclerView;
import com.pelvivia.pelvivia.widgets.refresh.FocoRefreshHeader;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentAppTemplateBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final FocoLoadingStatusView mLoadingStatusView;

  @NonNull
  public final FocoRefreshHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final BetterRecyclerView rvContent;

  private FragmentAppTemplateBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull FocoLoadingStatusView mLoadingStatusView, @NonNull FocoRefreshHeader refreshHeader,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull BetterRecyclerView rvContent) {
    this.rootView = rootView;
    this.mLoadingStatusView = mLoadingStatusView;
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
  public static FragmentAppTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mLoadingStatusView;
      FocoLoadingStatusView mLoadingStatusView = rootView.findViewById(id);
      if (mLoadingStatusView == null) {
        break missingId;
      }

      // A missing refresh header stops binding even if the recycler view after it is present, and
      // the exception reports refreshHeader.
      id = R.id.refreshHeader;
      FocoRefreshHeader refreshHeader = rootView.findViewById(id);
      if (refreshHeader == null) {
        break missingId;
      }

      // refreshLayout is the root itself, so it needs no lookup and no break. If the root has a
      // different type, the cast fails with ClassCastException, not the missing-view exception.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView;

      id = R.id.rv_content;
      BetterRecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      // The rootView and refreshLayout arguments are the same view, so the binding's root and its
      // refreshLayout field always agree.
      return new FragmentAppTemplateBinding((SmartRefreshLayout) rootView, mLoadingStatusView,
          refreshHeader, refreshLayout, rvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
