/*
 * Binds the create-screen layout to typed fields under a ConstraintLayout root: a toolbar
 * background and container, a blur view, search and tutorial buttons, a search icon, a
 * loading-status view, a refresh header and layout, the content list and a status bar. Both
 * inflate overloads inflate the layout resource and pass the tree to bind. bind resolves all
 * eleven children in a fixed order and builds the binding only when every one exists. The public
 * final fields are set once in the constructor and never reassigned.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.refresh.FocoRefreshHeader;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.widget.StatusBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import eightbitlab.com.blurview.BlurView;

public final class FragmentCreateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so bind accepts whatever view class carries bg_toolbar, with no cast
   * to fail.
   */
  @NonNull
  public final View bgToolbar;

  @NonNull
  public final BlurView bottomTopBlur;

  @NonNull
  public final ConstraintLayout btnSearch;

  @NonNull
  public final ImageView btnTutorial;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final IxsatixImageView ivSearch;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final FocoRefreshHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final StatusBarView statusBar;

  private FragmentCreateBinding(@NonNull ConstraintLayout rootView, @NonNull View bgToolbar,
      @NonNull BlurView bottomTopBlur, @NonNull ConstraintLayout btnSearch,
      @NonNull ImageView btnTutorial, @NonNull ConstraintLayout clToolbar,
      @NonNull IxsatixImageView ivSearch, @NonNull FocoLoadingStatusView loadingStatusView,
      @NonNull FocoRefreshHeader refreshHeader, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvContent, @NonNull StatusBarView statusBar) {
    this.rootView = rootView;
    this.bgToolbar = bgToolbar;
    this.bottomTopBlur = bottomTopBlur;
    this.btnSearch = btnSearch;
    this.btnTutorial = btnTutorial;
    this.clToolbar = clToolbar;
    this.ivSearch = ivSearch;
    this.loadingStatusView = loadingStatusView;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvContent = rvContent;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView below. A null parent
    // with attachToParent true therefore fails at addView.
    View root = inflater.inflate(R.layout.fragment_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and each sets id first, so only the earliest absent view is
    // reported. If btn_search and status_bar are both missing, the error names btn_search.
    missingId: {
      id = R.id.bg_toolbar;
      // No cast is applied, unlike the other lookups, because the field type is View.
      View bgToolbar = rootView.findViewById(id);
      if (bgToolbar == null) {
        break missingId;
      }

      id = R.id.bottom_top_blur;
      BlurView bottomTopBlur = rootView.findViewById(id);
      if (bottomTopBlur == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ConstraintLayout btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_tutorial;
      ImageView btnTutorial = rootView.findViewById(id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = rootView.findViewById(id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.iv_search;
      IxsatixImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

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

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.status_bar;
      // This is the last check. Reaching the constructor below means all eleven IDs resolved
      // inside this root.
      StatusBarView statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      // The unchecked root cast throws ClassCastException if the inflated root is not a
      // ConstraintLayout, even when every child was found.
      return new FragmentCreateBinding((ConstraintLayout) rootView, bgToolbar, bottomTopBlur,
          btnSearch, btnTutorial, clToolbar, ivSearch, loadingStatusView, refreshHeader,
          refreshLayout, rvContent, statusBar);
    }
    // getResourceName returns the package:type/entry form, so the message ends with something like
    // <package>:id/rv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
