/*
 * Holds the views of the fragment_svg_property_menu layout: its LinearLayout root, which is also
 * exposed as llSvgPropertyMenuPanel, a tab bar, a float toolbar and valueAnimatorLayout. The
 * inflate overloads create the tree and pass the root to bind. bind casts the root, then looks up
 * three ids in order and builds the final holder only when all three are present. A null from any
 * lookup ends the scan and turns into a NullPointerException naming that resource.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentSvgPropertyMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Aliases rootView; the root element carries this id, so bind fills it from the cast rather than
   * a lookup.
   */
  @NonNull
  public final LinearLayout llSvgPropertyMenuPanel;

  @NonNull
  public final MarkTabLayout rlImageMarkPropertyBottomBar;

  @NonNull
  public final MarkFloatToolbar toolbarSvgPropertyMenu;

  @NonNull
  public final LinearLayout valueAnimatorLayout;

  private FragmentSvgPropertyMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSvgPropertyMenuPanel,
      @NonNull MarkTabLayout rlImageMarkPropertyBottomBar,
      @NonNull MarkFloatToolbar toolbarSvgPropertyMenu,
      @NonNull LinearLayout valueAnimatorLayout) {
    this.rootView = rootView;
    this.llSvgPropertyMenuPanel = llSvgPropertyMenuPanel;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
    this.toolbarSvgPropertyMenu = toolbarSvgPropertyMenu;
    this.valueAnimatorLayout = valueAnimatorLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSvgPropertyMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSvgPropertyMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does so when requested, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_svg_property_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSvgPropertyMenuBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here, before any missing-view
    // check.
    LinearLayout llSvgPropertyMenuPanel = (LinearLayout) rootView;

    int id;
    missingId: {
      // Lookups run tab bar, toolbar, then valueAnimatorLayout; the first null stops the scan, so
      // only one absent view is reported.
      id = R.id.rl_image_mark_property_bottom_bar;
      MarkTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      id = R.id.toolbar_svg_property_menu;
      MarkFloatToolbar toolbarSvgPropertyMenu = rootView.findViewById(id);
      if (toolbarSvgPropertyMenu == null) {
        break missingId;
      }

      id = R.id.value_animator_layout;
      LinearLayout valueAnimatorLayout = rootView.findViewById(id);
      if (valueAnimatorLayout == null) {
        break missingId;
      }

      return new FragmentSvgPropertyMenuBinding((LinearLayout) rootView, llSvgPropertyMenuPanel,
          rlImageMarkPropertyBottomBar, toolbarSvgPropertyMenu, valueAnimatorLayout);
    }
    // For example, with the toolbar missing, id still equals toolbar_svg_property_menu and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
