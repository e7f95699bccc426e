/*
 * Binds the fragment_photo_edit_arrow_menu layout, whose root is a FrameLayout. inflate builds the
 * tree and passes the root to bind. bind finds eight children in a fixed order: a content frame,
 * two LinearLayouts, a MarkTabLayout, two RecyclerViews, a MarkFloatToolbar and an
 * ImageMarkFunctionBarView. It throws on the first one that is missing. The result keeps only
 * final references, read through its public fields and getRoot.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditArrowMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flPhotoEditArrowMenuContent;

  @NonNull
  public final LinearLayout llPhotoEditArrowPanelRoot;

  @NonNull
  public final MarkTabLayout rlImageMarkPropertyBottomBar;

  @NonNull
  public final RecyclerView rvPhotoEditArrowMenuShape;

  @NonNull
  public final RecyclerView rvPhotoEditArrowMenuStyle;

  @NonNull
  public final MarkFloatToolbar vPhotoEditArrowMenuToolBar;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoEditArrowMenuTopBar;

  @NonNull
  public final LinearLayout valueAnimatorLayout;

  /**
   * Private, so instances come only from bind after all eight lookups have returned non-null
   * views.
   */
  private FragmentPhotoEditArrowMenuBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flPhotoEditArrowMenuContent,
      @NonNull LinearLayout llPhotoEditArrowPanelRoot,
      @NonNull MarkTabLayout rlImageMarkPropertyBottomBar,
      @NonNull RecyclerView rvPhotoEditArrowMenuShape,
      @NonNull RecyclerView rvPhotoEditArrowMenuStyle,
      @NonNull MarkFloatToolbar vPhotoEditArrowMenuToolBar,
      @NonNull ImageMarkFunctionBarView vPhotoEditArrowMenuTopBar,
      @NonNull LinearLayout valueAnimatorLayout) {
    this.rootView = rootView;
    this.flPhotoEditArrowMenuContent = flPhotoEditArrowMenuContent;
    this.llPhotoEditArrowPanelRoot = llPhotoEditArrowPanelRoot;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
    this.rvPhotoEditArrowMenuShape = rvPhotoEditArrowMenuShape;
    this.rvPhotoEditArrowMenuStyle = rvPhotoEditArrowMenuStyle;
    this.vPhotoEditArrowMenuToolBar = vPhotoEditArrowMenuToolBar;
    this.vPhotoEditArrowMenuTopBar = vPhotoEditArrowMenuTopBar;
    this.valueAnimatorLayout = valueAnimatorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditArrowMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditArrowMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the view is not attached here. The manual addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_photo_edit_arrow_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditArrowMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup writes id before searching, so after a break id names the first absent view in
    // this order.
    missingId: {
      id = R.id.fl_photo_edit_arrow_menu_content;
      FrameLayout flPhotoEditArrowMenuContent = rootView.findViewById(id);
      if (flPhotoEditArrowMenuContent == null) {
        break missingId;
      }

      id = R.id.ll_photo_edit_arrow_panel_root;
      LinearLayout llPhotoEditArrowPanelRoot = rootView.findViewById(id);
      if (llPhotoEditArrowPanelRoot == null) {
        break missingId;
      }

      // The same id is used in the pad and arrow-property layouts with other tab types. Here the
      // generic findViewById casts on assignment, so the view must be a MarkTabLayout or a
      // ClassCastException follows.
      id = R.id.rl_image_mark_property_bottom_bar;
      MarkTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      id = R.id.rv_photo_edit_arrow_menu_shape;
      RecyclerView rvPhotoEditArrowMenuShape = rootView.findViewById(id);
      if (rvPhotoEditArrowMenuShape == null) {
        break missingId;
      }

      id = R.id.rv_photo_edit_arrow_menu_style;
      RecyclerView rvPhotoEditArrowMenuStyle = rootView.findViewById(id);
      if (rvPhotoEditArrowMenuStyle == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_arrow_menu_tool_bar;
      MarkFloatToolbar vPhotoEditArrowMenuToolBar = rootView.findViewById(id);
      if (vPhotoEditArrowMenuToolBar == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_arrow_menu_top_bar;
      ImageMarkFunctionBarView vPhotoEditArrowMenuTopBar = rootView.findViewById(id);
      if (vPhotoEditArrowMenuTopBar == null) {
        break missingId;
      }

      // This is the last check, so a layout missing both this view and an earlier one reports only
      // the earlier one.
      id = R.id.value_animator_layout;
      LinearLayout valueAnimatorLayout = rootView.findViewById(id);
      if (valueAnimatorLayout == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; another root type throws ClassCastException after
      // every lookup has passed.
      return new FragmentPhotoEditArrowMenuBinding((FrameLayout) rootView,
          flPhotoEditArrowMenuContent, llPhotoEditArrowPanelRoot, rlImageMarkPropertyBottomBar,
          rvPhotoEditArrowMenuShape, rvPhotoEditArrowMenuStyle, vPhotoEditArrowMenuToolBar,
          vPhotoEditArrowMenuTopBar, valueAnimatorLayout);
    }
    // For example, if only rv_photo_edit_arrow_menu_style is absent, id holds
    // R.id.rv_photo_edit_arrow_menu_style and getResourceName gives
    // <package>:id/rv_photo_edit_arrow_menu_style for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
