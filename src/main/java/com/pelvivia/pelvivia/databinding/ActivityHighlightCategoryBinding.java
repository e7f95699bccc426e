/*
 * Gives typed access to the activity_highlight_category layout, which has a RelativeLayout root, a
 * CoordinatorLayout, an AppBarLayout, two MagicIndicator strips, a CustomViewPager, a loading
 * status view and an included title. inflate creates the tree and bind turns each id into a final
 * field, wrapping the title include in CommonTitleLayoutBinding. bind throws as soon as an id is
 * absent, so a returned binding never holds a null field.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.CustomViewPager;
import com.ixsatix.focoplatform.widgets.FocoLoadingStatusView;
import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityHighlightCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Both indicators have the same type, so bind cannot tell if the two ids were swapped in the
   * layout. Only the id decides which field gets which view.
   */
  @NonNull
  public final MagicIndicator imageMagicIndicator;

  @NonNull
  public final FocoLoadingStatusView mLoadingStatusView;

  /**
   * A nested binding; its own bind checks the views inside the include.
   */
  @NonNull
  public final CommonTitleLayoutBinding titleLayout;

  @NonNull
  public final AppBarLayout toolbarLayout;

  @NonNull
  public final MagicIndicator txtMagicIndicator;

  @NonNull
  public final CustomViewPager viewPager;

  private ActivityHighlightCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull MagicIndicator imageMagicIndicator,
      @NonNull FocoLoadingStatusView mLoadingStatusView,
      @NonNull CommonTitleLayoutBinding titleLayout, @NonNull AppBarLayout toolbarLayout,
      @NonNull MagicIndicator txtMagicIndicator, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.imageMagicIndicator = imageMagicIndicator;
    this.mLoadingStatusView = mLoadingStatusView;
    this.titleLayout = titleLayout;
    this.toolbarLayout = toolbarLayout;
    this.txtMagicIndicator = txtMagicIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHighlightCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHighlightCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false resolves the root's layout params against that
    // parent without adding it yet.
    View root = inflater.inflate(R.layout.activity_highlight_category, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHighlightCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves the missing view's id in place for the error
    // below. Lookups go in this order, so only the first missing view is reported.
    missingId: {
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

      id = R.id.mLoadingStatusView;
      FocoLoadingStatusView mLoadingStatusView = rootView.findViewById(id);
      if (mLoadingStatusView == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }
      // May throw on its own when the include lacks one of its required views.
      CommonTitleLayoutBinding binding_titleLayout = CommonTitleLayoutBinding.bind(titleLayout);

      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.txt_magic_indicator;
      MagicIndicator txtMagicIndicator = rootView.findViewById(id);
      if (txtMagicIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root class throws ClassCastException here.
      return new ActivityHighlightCategoryBinding((RelativeLayout) rootView, coordinatorLayout,
          imageMagicIndicator, mLoadingStatusView, binding_titleLayout, toolbarLayout,
          txtMagicIndicator, viewPager);
    }
    // Turns the integer id into its package:id/name form, so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
