/*
 * Binds the fragment_scrawl_new_menu layout, which has a FrameLayout root and ten required
 * descendants that mix platform views with custom widgets. bind finds each one by id in field
 * order and hands all eleven references to the private constructor, so a holder exists only when
 * every view is present. The inflate overloads differ only in whether a parent is supplied and
 * whether the root is added to it. The fields are final, and the binding keeps no other state.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.PaintMenuPanelBottomLayout;
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ScrawlProgressIndicatorView;
import com.ixsatix.module.ttxs.imageedit.module.scrawl.widget.ScrawlStyleMenuView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentScrawlNewMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PaintMenuPanelBottomLayout bottomLayout;

  @NonNull
  public final ImageMarkFunctionBarView ibScrawlPropertyBottom;

  @NonNull
  public final ImageView ivImageHelp;

  @NonNull
  public final ScrawlProgressIndicatorView ivScrawlStrokePrompt;

  /**
   * Found by id and typed FrameLayout. In FragmentScrawlPropertyAdjustmentBinding the field of
   * this name is instead the root itself.
   */
  @NonNull
  public final FrameLayout llPhotoEditScrawlPanelRoot;

  @NonNull
  public final MarkFloatToolbar mftScrawlToolbar;

  @NonNull
  public final RelativeLayout rlScrawlMenuTopBar;

  /**
   * rvScrawlTopMenuStyleColor and scrawlTopMenuStyle are bound with the same R.id values in
   * FragmentScrawlPropertyAdjustmentBinding.
   */
  @NonNull
  public final RecyclerView rvScrawlTopMenuStyleColor;

  @NonNull
  public final ScrawlStyleMenuView scrawlTopMenuStyle;

  @NonNull
  public final LinearLayout valueAnimatorLayout;

  /**
   * rootView and llPhotoEditScrawlPanelRoot are both FrameLayout, so swapping those two arguments
   * would still compile. The order must match the parameter list.
   */
  private FragmentScrawlNewMenuBinding(@NonNull FrameLayout rootView,
      @NonNull PaintMenuPanelBottomLayout bottomLayout,
      @NonNull ImageMarkFunctionBarView ibScrawlPropertyBottom, @NonNull ImageView ivImageHelp,
      @NonNull ScrawlProgressIndicatorView ivScrawlStrokePrompt,
      @NonNull FrameLayout llPhotoEditScrawlPanelRoot, @NonNull MarkFloatToolbar mftScrawlToolbar,
      @NonNull RelativeLayout rlScrawlMenuTopBar, @NonNull RecyclerView rvScrawlTopMenuStyleColor,
      @NonNull ScrawlStyleMenuView scrawlTopMenuStyle, @NonNull LinearLayout valueAnimatorLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.ibScrawlPropertyBottom = ibScrawlPropertyBottom;
    this.ivImageHelp = ivImageHelp;
    this.ivScrawlStrokePrompt = ivScrawlStrokePrompt;
    this.llPhotoEditScrawlPanelRoot = llPhotoEditScrawlPanelRoot;
    this.mftScrawlToolbar = mftScrawlToolbar;
    this.rlScrawlMenuTopBar = rlScrawlMenuTopBar;
    this.rvScrawlTopMenuStyleColor = rvScrawlTopMenuStyleColor;
    this.scrawlTopMenuStyle = scrawlTopMenuStyle;
    this.valueAnimatorLayout = valueAnimatorLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScrawlNewMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScrawlNewMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attach is false. A true attachToParent
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_scrawl_new_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScrawlNewMenuBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookups run in field order and the first null wins. If iv_image_help and
    // value_animator_layout were both absent, id would hold iv_image_help, and only that name is
    // reported.
    missingId: {
      id = R.id.bottom_layout;
      PaintMenuPanelBottomLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ib_scrawl_property_bottom;
      ImageMarkFunctionBarView ibScrawlPropertyBottom = rootView.findViewById(id);
      if (ibScrawlPropertyBottom == null) {
        break missingId;
      }

      id = R.id.iv_image_help;
      ImageView ivImageHelp = rootView.findViewById(id);
      if (ivImageHelp == null) {
        break missingId;
      }

      id = R.id.iv_scrawl_stroke_prompt;
      ScrawlProgressIndicatorView ivScrawlStrokePrompt = rootView.findViewById(id);
      if (ivScrawlStrokePrompt == null) {
        break missingId;
      }

      id = R.id.ll_photo_edit_scrawl_panel_root;
      // findViewById also checks the root itself, so this lookup succeeds if the root carries this
      // id as well.
      FrameLayout llPhotoEditScrawlPanelRoot = rootView.findViewById(id);
      if (llPhotoEditScrawlPanelRoot == null) {
        break missingId;
      }

      id = R.id.mft_scrawl_toolbar;
      MarkFloatToolbar mftScrawlToolbar = rootView.findViewById(id);
      if (mftScrawlToolbar == null) {
        break missingId;
      }

      id = R.id.rl_scrawl_menu_top_bar;
      RelativeLayout rlScrawlMenuTopBar = rootView.findViewById(id);
      if (rlScrawlMenuTopBar == null) {
        break missingId;
      }

      id = R.id.rv_scrawl_top_menu_style_color;
      RecyclerView rvScrawlTopMenuStyleColor = rootView.findViewById(id);
      if (rvScrawlTopMenuStyleColor == null) {
        break missingId;
      }

      id = R.id.scrawl_top_menu_style;
      ScrawlStyleMenuView scrawlTopMenuStyle = rootView.findViewById(id);
      if (scrawlTopMenuStyle == null) {
        break missingId;
      }

      id = R.id.value_animator_layout;
      LinearLayout valueAnimatorLayout = rootView.findViewById(id);
      if (valueAnimatorLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The root cast throws
      // ClassCastException if the layout root is not a FrameLayout.
      return new FragmentScrawlNewMenuBinding((FrameLayout) rootView, bottomLayout,
          ibScrawlPropertyBottom, ivImageHelp, ivScrawlStrokePrompt, llPhotoEditScrawlPanelRoot,
          mftScrawlToolbar, rlScrawlMenuTopBar, rvScrawlTopMenuStyleColor, scrawlTopMenuStyle,
          valueAnimatorLayout);
    }
    // Runs only after a break, with id set to the first missing view's id. getResourceName turns
    // that id into a full name ending in, for example, ":id/iv_image_help".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
