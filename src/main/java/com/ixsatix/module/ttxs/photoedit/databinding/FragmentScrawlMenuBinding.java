/*
 * Binds the fragment_scrawl_menu layout, which has a FrameLayout root and seven required
 * descendants: a panel LinearLayout, a float toolbar, a bottom menu, two top menus, a function bar
 * and valueAnimatorLayout. Both inflate overloads produce the root and hand it to bind. bind finds
 * each child by id in a fixed order and constructs the holder only when every lookup succeeds.
 * Every field is final and set once in the private constructor, so a binding keeps referring to
 * the tree it was built from.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.imageedit.view.ElementTopProgressListMenuView;
import com.ixsatix.module.ttxs.imageedit.view.ElementTopSingleListMenuView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentScrawlMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A descendant found by id, not the root itself; the FrameLayout root is only reachable through
   * getRoot.
   */
  @NonNull
  public final LinearLayout llPhotoEditScrawlPanelRoot;

  @NonNull
  public final MarkFloatToolbar mftScrawlToolbar;

  @NonNull
  public final ElementBottomMenuView scrawlBottomMenu;

  @NonNull
  public final ElementTopSingleListMenuView scrawlTopMenuShape;

  @NonNull
  public final ElementTopProgressListMenuView scrawlTopMenuStyle;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditScrawlMenuTopBar;

  @NonNull
  public final LinearLayout valueAnimatorLayout;

  private FragmentScrawlMenuBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llPhotoEditScrawlPanelRoot,
      @NonNull MarkFloatToolbar mftScrawlToolbar, @NonNull ElementBottomMenuView scrawlBottomMenu,
      @NonNull ElementTopSingleListMenuView scrawlTopMenuShape,
      @NonNull ElementTopProgressListMenuView scrawlTopMenuStyle,
      @NonNull ImageMarkFunctionBarView vPhotoEditScrawlMenuTopBar,
      @NonNull LinearLayout valueAnimatorLayout) {
    this.rootView = rootView;
    this.llPhotoEditScrawlPanelRoot = llPhotoEditScrawlPanelRoot;
    this.mftScrawlToolbar = mftScrawlToolbar;
    this.scrawlBottomMenu = scrawlBottomMenu;
    this.scrawlTopMenuShape = scrawlTopMenuShape;
    this.scrawlTopMenuStyle = scrawlTopMenuStyle;
    this.vPhotoEditScrawlMenuTopBar = vPhotoEditScrawlMenuTopBar;
    this.valueAnimatorLayout = valueAnimatorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrawlMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own XML layout params have no container to resolve against; use
    // the three-argument form when the eventual parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScrawlMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below instead of by the inflater, so bind always gets
    // the inflated root; a true flag with a null parent fails on addView.
    View root = inflater.inflate(R.layout.fragment_scrawl_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrawlMenuBinding bind(@NonNull View rootView) {
    // id is declared before the block so its last assigned value survives the break and names the
    // lookup that failed.
    int id;
    missingId: {
      // Lookups run in this order and the first null stops the scan, so later ids go unchecked and
      // only one missing view is reported per call.
      id = R.id.ll_photo_edit_scrawl_panel_root;
      LinearLayout llPhotoEditScrawlPanelRoot = rootView.findViewById(id);
      if (llPhotoEditScrawlPanelRoot == null) {
        break missingId;
      }

      id = R.id.mft_scrawl_toolbar;
      MarkFloatToolbar mftScrawlToolbar = rootView.findViewById(id);
      if (mftScrawlToolbar == null) {
        break missingId;
      }

      id = R.id.scrawl_bottom_menu;
      ElementBottomMenuView scrawlBottomMenu = rootView.findViewById(id);
      if (scrawlBottomMenu == null) {
        break missingId;
      }

      id = R.id.scrawl_top_menu_shape;
      ElementTopSingleListMenuView scrawlTopMenuShape = rootView.findViewById(id);
      if (scrawlTopMenuShape == null) {
        break missingId;
      }

      id = R.id.scrawl_top_menu_style;
      ElementTopProgressListMenuView scrawlTopMenuStyle = rootView.findViewById(id);
      if (scrawlTopMenuStyle == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_scrawl_menu_top_bar;
      ImageMarkFunctionBarView vPhotoEditScrawlMenuTopBar = rootView.findViewById(id);
      if (vPhotoEditScrawlMenuTopBar == null) {
        break missingId;
      }

      id = R.id.value_animator_layout;
      LinearLayout valueAnimatorLayout = rootView.findViewById(id);
      if (valueAnimatorLayout == null) {
        break missingId;
      }

      // The root is cast only after all seven children are found, so a root that is not a
      // FrameLayout throws ClassCastException rather than the missing-view error.
      return new FragmentScrawlMenuBinding((FrameLayout) rootView, llPhotoEditScrawlPanelRoot,
          mftScrawlToolbar, scrawlBottomMenu, scrawlTopMenuShape, scrawlTopMenuStyle,
          vPhotoEditScrawlMenuTopBar, valueAnimatorLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, a
    // missing mft_scrawl_toolbar gives a message ending in id/mft_scrawl_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
