/*
 * Binds the home screen layout under a ConstraintLayout root: a profile button, a search container
 * with its text, an icon, a looping flipper view, a status bar, an AppBarLayout, a
 * CoordinatorLayout, two MagicIndicators and a CustomViewPager. Both inflate overloads inflate the
 * layout resource and hand the tree to bind. bind resolves eleven children in a fixed order and
 * builds the binding only if all are present. Otherwise it throws a NullPointerException naming
 * the first missing ID. The fields are public and final, fixed once construction finishes.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.CustomViewPager;
import com.pelvivia.pelvivia.widgets.LoopFlipperView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;
import com.ixsatix.foundations.uikit.widget.StatusBarView;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentHome2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnMe;

  @NonNull
  public final ConstraintLayout clSearch;

  /**
   * Found by ID like every other child, so it can be any CoordinatorLayout inside the tree, not
   * necessarily the root.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MagicIndicator imageMagicIndicator;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LoopFlipperView loopFlipperView;

  @NonNull
  public final StatusBarView statusBar;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final IxsatixTextView tvSearch;

  /**
   * Separate from imageMagicIndicator. Each is found by its own resource ID, so swapping the IDs
   * in the layout would swap the fields.
   */
  @NonNull
  public final MagicIndicator txtMagicIndicator;

  @NonNull
  public final CustomViewPager viewPager;

  private FragmentHome2Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnMe,
      @NonNull ConstraintLayout clSearch, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MagicIndicator imageMagicIndicator, @NonNull ImageView ivIcon,
      @NonNull LoopFlipperView loopFlipperView, @NonNull StatusBarView statusBar,
      @NonNull AppBarLayout toolbarLayout, @NonNull IxsatixTextView tvSearch,
      @NonNull MagicIndicator txtMagicIndicator, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.btnMe = btnMe;
    this.clSearch = clSearch;
    this.coordinatorLayout = coordinatorLayout;
    this.imageMagicIndicator = imageMagicIndicator;
    this.ivIcon = ivIcon;
    this.loopFlipperView = loopFlipperView;
    this.statusBar = statusBar;
    this.toolbarLayout = toolbarLayout;
    this.tvSearch = tvSearch;
    this.txtMagicIndicator = txtMagicIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHome2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the manual addView below attaches the view.
    // attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHome2Binding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so after a break id names the earliest absent view.
    // With btn_me present and cl_search absent, the error names cl_search even if later views are
    // also missing.
    missingId: {
      id = R.id.btn_me;
      ImageView btnMe = rootView.findViewById(id);
      if (btnMe == null) {
        break missingId;
      }

      id = R.id.cl_search;
      ConstraintLayout clSearch = rootView.findViewById(id);
      if (clSearch == null) {
        break missingId;
      }

      // This resource name is camelCase, unlike the snake_case IDs around it. The layout must
      // declare exactly this name for the lookup to succeed.
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.image_magic_indicator;
      MagicIndicator imageMagicIndicator = rootView.findViewById(id);
      if (imageMagicIndicator == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.loop_flipper_view;
      LoopFlipperView loopFlipperView = rootView.findViewById(id);
      if (loopFlipperView == null) {
        break missingId;
      }

      id = R.id.status_bar;
      StatusBarView statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_search;
      IxsatixTextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.txt_magic_indicator;
      MagicIndicator txtMagicIndicator = rootView.findViewById(id);
      if (txtMagicIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // This is the final check. Falling through means all eleven children resolved, so none of
      // the constructor arguments is null.
      CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The unchecked root cast throws ClassCastException if the tree's root is not a
      // ConstraintLayout. That error appears only after every child lookup has passed.
      return new FragmentHome2Binding((ConstraintLayout) rootView, btnMe, clSearch,
          coordinatorLayout, imageMagicIndicator, ivIcon, loopFlipperView, statusBar, toolbarLayout,
          tvSearch, txtMagicIndicator, viewPager);
    }
    // The resource name, such as <package>:id/view_pager, is appended to the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
