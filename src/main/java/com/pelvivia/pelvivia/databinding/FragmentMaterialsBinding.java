/*
 * Binds the materials layout to typed fields. Its constraint-layout root holds a loading status
 * view and a pull-to-refresh container with a header and a scrolling list. inflate inflates the
 * layout without attaching it, optionally adds the root to parent, and passes it to bind. bind
 * finds the four children by id and throws a NullPointerException naming the first one it cannot
 * find. Callers reach the widgets only through the final fields set by the private constructor.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.BetterRecyclerView;
import com.pelvivia.pelvivia.widgets.refresh.FocoRefreshHeader;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentMaterialsBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final FocoRefreshHeader refreshHeader;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Typed as BetterRecyclerView, so the rv_content view in this layout must be that class.
   * Otherwise the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final BetterRecyclerView rvContent;

  private FragmentMaterialsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FocoLoadingStatusView loadingStatusView, @NonNull FocoRefreshHeader refreshHeader,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull BetterRecyclerView rvContent) {
    this.rootView = rootView;
    this.loadingStatusView = loadingStatusView;
    this.refreshHeader = refreshHeader;
    this.refreshLayout = refreshLayout;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attachment is decided by attachToParent alone. A true flag with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_materials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialsBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    // The first three ids here are R.id.loadingStatusView, R.id.refreshHeader and
    // R.id.refreshLayout. These are separate constants from the underscore ids that the other
    // bindings look up, so a layout bound by this class has to declare these exact names. Only
    // rv_content is shared with them.
    missingId: {
      id = R.id.loadingStatusView;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.refreshHeader;
      FocoRefreshHeader refreshHeader = rootView.findViewById(id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_content;
      BetterRecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a top element that is not a ConstraintLayout throws
      // a ClassCastException here.
      return new FragmentMaterialsBinding((ConstraintLayout) rootView, loadingStatusView,
          refreshHeader, refreshLayout, rvContent);
    }
    // For example, if refreshLayout is absent, id stays at R.id.refreshLayout and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
