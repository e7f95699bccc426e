/*
 * Binds fragment_edit_mask_select: a LinearLayout root holding an EditPanelTabView over a
 * ViewPager, a panel ConstraintLayout, a RelativeLayout container, loading and error views with a
 * retry button, and clear and confirm controls. Inflate builds the tree and passes the root to
 * bind, which finds nine children by ID and stores them as public final fields. A failed lookup
 * aborts the whole bind, so a binding never holds a partial set.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.mask.EditPanelTabView;

public final class FragmentEditMaskSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clearButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final StateRadiusButton retryButton;

  @NonNull
  public final EditPanelTabView tabView;

  @NonNull
  public final ViewPager viewPager;

  private FragmentEditMaskSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clearButton, @NonNull ImageView confirmButton,
      @NonNull RelativeLayout container, @NonNull LinearLayout errorView,
      @NonNull LinearLayout loadingView, @NonNull ConstraintLayout panelView,
      @NonNull StateRadiusButton retryButton, @NonNull EditPanelTabView tabView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.container = container;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.panelView = panelView;
    this.retryButton = retryButton;
    this.tabView = tabView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditMaskSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no attachment and no layout params derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMaskSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than the parent;
    // attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_mask_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMaskSelectBinding bind(@NonNull View rootView) {
    // Any missing child view ends in an exception naming its resource ID.
    int id;
    // Every lookup that returns null leaves this labeled block with id set to that lookup's ID;
    // falling through to the return requires all nine views to be found.
    missingId: {
      // Order matters for the message. For example, with clearButton and tabView both missing, the
      // first check breaks and clearButton is reported.
      id = R.id.clearButton;
      LinearLayout clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.errorView;
      LinearLayout errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      StateRadiusButton retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.tabView;
      // tabView must be an EditPanelTabView; a view of another class under this ID fails with
      // ClassCastException rather than the missing-view error.
      EditPanelTabView tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast without a check, so a top view that is not a LinearLayout throws
      // ClassCastException only after every lookup has passed.
      return new FragmentEditMaskSelectBinding((LinearLayout) rootView, clearButton, confirmButton,
          container, errorView, loadingView, panelView, retryButton, tabView, viewPager);
    }
    // id is always assigned when this runs, since only a break reaches it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
