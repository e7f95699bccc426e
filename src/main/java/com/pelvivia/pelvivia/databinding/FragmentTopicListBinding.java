/*
 * Binds the fragment_topic_list layout to three required views, a FocoLoadingStatusView, a
 * SmartRefreshLayout and a RecyclerView, held beside its FrameLayout root. inflate creates the
 * tree and calls bind. bind returns the holder, or throws a NullPointerException naming the first
 * missing id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentTopicListBinding implements ViewBinding {
  /**
   * This is the value getRoot returns; bind casts the passed view to FrameLayout to set it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * All three public fields are non-null, because only bind builds this holder and it checks each
   * of them.
   */
  @NonNull
  public final FocoLoadingStatusView mLoadingStatusView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvTopicContent;

  private FragmentTopicListBinding(@NonNull FrameLayout rootView,
      @NonNull FocoLoadingStatusView mLoadingStatusView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvTopicContent) {
    this.rootView = rootView;
    this.mLoadingStatusView = mLoadingStatusView;
    this.refreshLayout = refreshLayout;
    this.rvTopicContent = rvTopicContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached. Attaching happens below only if requested, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_topic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicListBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id in "id".
    int id;
    // Order matters for the error: if mLoadingStatusView is absent, the other two ids are never
    // searched and the message names mLoadingStatusView.
    missingId: {
      id = R.id.mLoadingStatusView;
      FocoLoadingStatusView mLoadingStatusView = rootView.findViewById(id);
      if (mLoadingStatusView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_topic_content;
      RecyclerView rvTopicContent = rootView.findViewById(id);
      if (rvTopicContent == null) {
        break missingId;
      }

      // All three views were found; the holder is constructed with the root cast to FrameLayout,
      // which throws ClassCastException for any other root type.
      return new FragmentTopicListBinding((FrameLayout) rootView, mLoadingStatusView, refreshLayout,
          rvTopicContent);
    }
    // Converts the int id to its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
