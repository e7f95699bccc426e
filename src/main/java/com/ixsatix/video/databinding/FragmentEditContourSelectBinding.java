/*
 * Binds the named views of the fragment_edit_contour_select layout, rooted in a LinearLayout, to
 * typed final fields. inflate produces the view tree and hands it to bind. bind looks up each id
 * under the root in a fixed order and builds the instance only when all are present; otherwise it
 * throws with the missing id's resource name. The fields cover a panel with tabs and a ViewPager,
 * plus separate loading, error and retry views.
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

public final class FragmentEditContourSelectBinding implements ViewBinding {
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

  /**
   * Parameter order must follow bind's constructor call. Three LinearLayout arguments
   * (clearButton, errorView, loadingView) sit among the views, and swapping any of them would
   * still compile.
   */
  private FragmentEditContourSelectBinding(@NonNull LinearLayout rootView,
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
  public static FragmentEditContourSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is involved, and the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditContourSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied only for LayoutParams; attachToRoot stays false so the inflated root,
    // not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_edit_contour_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditContourSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its resource id left in id.
    int id;
    // Ids are checked in declaration order, so with both errorView and loadingView absent the
    // message names errorView.
    missingId: {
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
      EditPanelTabView tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting to LinearLayout assumes the layout's root type; the cast runs only after all nine
      // lookups succeed.
      return new FragmentEditContourSelectBinding((LinearLayout) rootView, clearButton,
          confirmButton, container, errorView, loadingView, panelView, retryButton, tabView,
          viewPager);
    }
    // Resolves the id recorded by the last lookup to its package-qualified name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
