/*
 * Binds the tutorials activity layout to typed fields under a SuperSwipeBackLayout root: a close
 * button, the content container, a loading status view, a RecyclerView for content and a
 * status-bar view. The inflate overloads build the tree and pass it to bind. bind resolves every
 * child in a fixed order and either constructs the holder with all five or throws, naming the
 * first missing id. Instances come only from these static factories, since the constructor is
 * private.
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
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.focoplatform.widgets.SuperSwipeBackLayout;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

public final class ActivityTutorialsBinding implements ViewBinding {
  @NonNull
  private final SuperSwipeBackLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final StatusBarView topStatus;

  private ActivityTutorialsBinding(@NonNull SuperSwipeBackLayout rootView,
      @NonNull ImageView btnClose, @NonNull ConstraintLayout contentRoot,
      @NonNull FocoLoadingStatusView loadingStatusView, @NonNull RecyclerView rvContent,
      @NonNull StatusBarView topStatus) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.contentRoot = contentRoot;
    this.loadingStatusView = loadingStatusView;
    this.rvContent = rvContent;
    this.topStatus = topStatus;
  }

  @Override
  @NonNull
  public SuperSwipeBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below rather than to the inflater, so bind always receives the
    // layout's own root and not the parent.
    View root = inflater.inflate(R.layout.activity_tutorials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // The checks run in the order btn_close, content_root, loading_status_view, rv_content,
    // top_status; when several views are absent, only the earliest is reported.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.content_root;
      ConstraintLayout contentRoot = rootView.findViewById(id);
      if (contentRoot == null) {
        break missingId;
      }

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

      id = R.id.top_status;
      StatusBarView topStatus = rootView.findViewById(id);
      if (topStatus == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed, so no field of the holder is ever null. The
      // root cast throws ClassCastException if the layout root is not a SuperSwipeBackLayout.
      return new ActivityTutorialsBinding((SuperSwipeBackLayout) rootView, btnClose, contentRoot,
          loadingStatusView, rvContent, topStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
