/*
 * Binds the root of the activity_day_to_sign_result layout and its four required children to typed
 * fields. inflate builds the tree and delegates to bind. bind checks each id in turn and throws
 * with the resource name of the first one it cannot find, so a returned instance always has every
 * field set.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.StackView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;

public final class ActivityDayToSignResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnAdd;

  @NonNull
  public final FocoLoadingStatusView loadingStatusView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StackView statusBarView;

  private ActivityDayToSignResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnAdd, @NonNull FocoLoadingStatusView loadingStatusView,
      @NonNull RecyclerView recyclerView, @NonNull StackView statusBarView) {
    // This is the layout root, cast by bind, and getRoot returns it unchanged.
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.loadingStatusView = loadingStatusView;
    this.recyclerView = recyclerView;
    this.statusBarView = statusBarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDayToSignResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDayToSignResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attaching, so the returned view is the layout root
    // rather than the parent. It is added by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_day_to_sign_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDayToSignResultBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null lookup breaks out of this labeled block to the throw, with id naming the view that
    // was not found.
    missingId: {
      id = R.id.btn_add;
      AppCompatImageView btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.loadingStatusView;
      FocoLoadingStatusView loadingStatusView = rootView.findViewById(id);
      if (loadingStatusView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      // findViewById casts to the declared type on assignment. A view of another class under this
      // id therefore throws ClassCastException instead of taking the missing-id path.
      StackView statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityDayToSignResultBinding((ConstraintLayout) rootView, btnAdd,
          loadingStatusView, recyclerView, statusBarView);
    }
    // The message carries the full resource name, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
