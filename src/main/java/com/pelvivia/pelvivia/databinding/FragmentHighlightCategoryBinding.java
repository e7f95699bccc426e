/*
 * Binds the fragment_highlight_category layout: a FrameLayout root containing a
 * FocoLoadingStatusView and a BetterRecyclerView rv_content. inflate inflates the layout and
 * forwards to bind, which looks up the two ids in order and either builds the binding or throws,
 * naming the first missing one. FragmentAppTemplateBinding also looks up the ids
 * mLoadingStatusView and rv_content, but each binding searches only its own tree.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.BetterRecyclerView;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;

public final class FragmentHighlightCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FocoLoadingStatusView mLoadingStatusView;

  @NonNull
  public final BetterRecyclerView rvContent;

  private FragmentHighlightCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull FocoLoadingStatusView mLoadingStatusView, @NonNull BetterRecyclerView rvContent) {
    this.rootView = rootView;
    this.mLoadingStatusView = mLoadingStatusView;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHighlightCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHighlightCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_highlight_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHighlightCategoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup is scoped to rootView and its descendants, so views with this id elsewhere in
      // the window are not matched.
      id = R.id.mLoadingStatusView;
      FocoLoadingStatusView mLoadingStatusView = rootView.findViewById(id);
      if (mLoadingStatusView == null) {
        break missingId;
      }

      id = R.id.rv_content;
      BetterRecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      // This is reached only when both lookups succeeded, and the root cast requires a FrameLayout
      // at the top of the layout.
      return new FragmentHighlightCategoryBinding((FrameLayout) rootView, mLoadingStatusView,
          rvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
