/*
 * Binds the fragment_mosaic_menu layout, whose root is a ConstraintLayout. inflate builds the tree
 * and hands the root to bind, which resolves nineteen child views by id in a fixed order and stops
 * at the first one that is absent. Two of those children are included layouts. For these, bind
 * delegates to FragmentMosaicMenuAdjustBinding.bind and CommonBtnConfirmWithShadowBinding.bind, so
 * the result nests those bindings in place of raw views. All references are final and are set once
 * by the private constructor.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.MosaicAiButtonLinearLayout;
import com.ixsatix.module.ttxs.imageedit.view.MosaicBrushWidthCircleView;
import com.ixsatix.module.ttxs.imageedit.view.MosaicProgressSeekView;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMosaicMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MarkTabLayout bottomShapeTab;

  @NonNull
  public final MosaicBrushWidthCircleView cvBrushWidthPreview;

  @NonNull
  public final FrameLayout flBrushSize;

  @NonNull
  public final FrameLayout flPhotoEditDeleteBarContainer;

  @NonNull
  public final FrameLayout flTopBar;

  @NonNull
  public final ImageView ivHelpEntrance;

  @NonNull
  public final MosaicAiButtonLinearLayout llAiMosaic;

  @NonNull
  public final LinearLayout llMosaicStyle;

  @NonNull
  public final FrameLayout llPhotoEditMosaicBottomBar;

  @NonNull
  public final ConstraintLayout llPhotoEditMosaicMenuRoot;

  @NonNull
  public final ImageMarkCategoryView rvCategory;

  @NonNull
  public final MosaicProgressSeekView svBrushSize;

  @NonNull
  public final MarkFloatToolbar toolbar;

  @NonNull
  public final View vMosaicStyleShadow;

  @NonNull
  public final View vPhotoEditMosaicBottomDivider;

  /**
   * Nested binding whose root is the view found under R.id.vgAdjust. Its own fields give access to
   * the views inside that include.
   */
  @NonNull
  public final FragmentMosaicMenuAdjustBinding vgAdjust;

  /**
   * Nested binding for the view under R.id.vgConfirm, built by
   * CommonBtnConfirmWithShadowBinding.bind.
   */
  @NonNull
  public final CommonBtnConfirmWithShadowBinding vgConfirm;

  @NonNull
  public final ImageMarkResourceViewPager vpResource;

  /**
   * Holds the stub itself. Inflating a ViewStub replaces the stub in the hierarchy with its
   * content, so this field never points at the inflated views.
   */
  @NonNull
  public final ViewStub vsMosaicGuide;

  /**
   * Only bind calls this, after every argument has passed its null check, so each field stays
   * non-null for the object's lifetime.
   */
  private FragmentMosaicMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull MarkTabLayout bottomShapeTab,
      @NonNull MosaicBrushWidthCircleView cvBrushWidthPreview,
      @NonNull FrameLayout flBrushSize,
      @NonNull FrameLayout flPhotoEditDeleteBarContainer,
      @NonNull FrameLayout flTopBar,
      @NonNull ImageView ivHelpEntrance,
      @NonNull MosaicAiButtonLinearLayout llAiMosaic,
      @NonNull LinearLayout llMosaicStyle,
      @NonNull FrameLayout llPhotoEditMosaicBottomBar,
      @NonNull ConstraintLayout llPhotoEditMosaicMenuRoot,
      @NonNull ImageMarkCategoryView rvCategory,
      @NonNull MosaicProgressSeekView svBrushSize,
      @NonNull MarkFloatToolbar toolbar,
      @NonNull View vMosaicStyleShadow,
      @NonNull View vPhotoEditMosaicBottomDivider,
      @NonNull FragmentMosaicMenuAdjustBinding vgAdjust,
      @NonNull CommonBtnConfirmWithShadowBinding vgConfirm,
      @NonNull ImageMarkResourceViewPager vpResource, @NonNull ViewStub vsMosaicGuide) {
    this.rootView = rootView;
    this.bottomShapeTab = bottomShapeTab;
    this.cvBrushWidthPreview = cvBrushWidthPreview;
    this.flBrushSize = flBrushSize;
    this.flPhotoEditDeleteBarContainer = flPhotoEditDeleteBarContainer;
    this.flTopBar = flTopBar;
    this.ivHelpEntrance = ivHelpEntrance;
    this.llAiMosaic = llAiMosaic;
    this.llMosaicStyle = llMosaicStyle;
    this.llPhotoEditMosaicBottomBar = llPhotoEditMosaicBottomBar;
    this.llPhotoEditMosaicMenuRoot = llPhotoEditMosaicMenuRoot;
    this.rvCategory = rvCategory;
    this.svBrushSize = svBrushSize;
    this.toolbar = toolbar;
    this.vMosaicStyleShadow = vMosaicStyleShadow;
    this.vPhotoEditMosaicBottomDivider = vPhotoEditMosaicBottomDivider;
    this.vgAdjust = vgAdjust;
    this.vgConfirm = vgConfirm;
    this.vpResource = vpResource;
    this.vsMosaicGuide = vsMosaicGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentMosaicMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMosaicMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the returned view is the layout root rather than the
    // parent. The root is added to the parent below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mosaic_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMosaicMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block is the single failure exit. Each lookup writes its id into id before
    // searching, so any break leaves id holding the view that was not found.
    missingId: {
      // findViewById searches rootView and its descendants. If an id occurs more than once, the
      // first match in that search is kept.
      id = R.id.bottom_shape_tab;
      MarkTabLayout bottomShapeTab = rootView.findViewById(id);
      if (bottomShapeTab == null) {
        break missingId;
      }

      id = R.id.cvBrushWidthPreview;
      MosaicBrushWidthCircleView cvBrushWidthPreview = rootView.findViewById(id);
      if (cvBrushWidthPreview == null) {
        break missingId;
      }

      id = R.id.flBrushSize;
      FrameLayout flBrushSize = rootView.findViewById(id);
      if (flBrushSize == null) {
        break missingId;
      }

      id = R.id.fl_photo_edit_delete_bar_container;
      FrameLayout flPhotoEditDeleteBarContainer = rootView.findViewById(id);
      if (flPhotoEditDeleteBarContainer == null) {
        break missingId;
      }

      id = R.id.flTopBar;
      FrameLayout flTopBar = rootView.findViewById(id);
      if (flTopBar == null) {
        break missingId;
      }

      id = R.id.ivHelpEntrance;
      ImageView ivHelpEntrance = rootView.findViewById(id);
      if (ivHelpEntrance == null) {
        break missingId;
      }

      id = R.id.llAiMosaic;
      MosaicAiButtonLinearLayout llAiMosaic = rootView.findViewById(id);
      if (llAiMosaic == null) {
        break missingId;
      }

      id = R.id.llMosaicStyle;
      LinearLayout llMosaicStyle = rootView.findViewById(id);
      if (llMosaicStyle == null) {
        break missingId;
      }

      id = R.id.ll_photo_edit_mosaic_bottom_bar;
      FrameLayout llPhotoEditMosaicBottomBar = rootView.findViewById(id);
      if (llPhotoEditMosaicBottomBar == null) {
        break missingId;
      }

      // This view is found by id like the others and is separate from the rootView cast at the
      // end, so this field and getRoot are set independently.
      id = R.id.ll_photo_edit_mosaic_menu_root;
      ConstraintLayout llPhotoEditMosaicMenuRoot = rootView.findViewById(id);
      if (llPhotoEditMosaicMenuRoot == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      ImageMarkCategoryView rvCategory = rootView.findViewById(id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.svBrushSize;
      MosaicProgressSeekView svBrushSize = rootView.findViewById(id);
      if (svBrushSize == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MarkFloatToolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vMosaicStyleShadow;
      View vMosaicStyleShadow = rootView.findViewById(id);
      if (vMosaicStyleShadow == null) {
        break missingId;
      }

      id = R.id.v_photo_edit_mosaic_bottom_divider;
      View vPhotoEditMosaicBottomDivider = rootView.findViewById(id);
      if (vPhotoEditMosaicBottomDivider == null) {
        break missingId;
      }

      // Only the include's root is checked here. The views inside it are verified by the nested
      // bind call below.
      id = R.id.vgAdjust;
      View vgAdjust = rootView.findViewById(id);
      if (vgAdjust == null) {
        break missingId;
      }
      // If a view inside the include is missing, the nested bind throws its own
      // NullPointerException naming that inner id. This method then exits without reaching its own
      // failure exit.
      FragmentMosaicMenuAdjustBinding binding_vgAdjust = FragmentMosaicMenuAdjustBinding.bind(vgAdjust);

      id = R.id.vgConfirm;
      View vgConfirm = rootView.findViewById(id);
      if (vgConfirm == null) {
        break missingId;
      }
      // Same delegation as vgAdjust: failures inside this include surface from
      // CommonBtnConfirmWithShadowBinding.bind with the inner view's id.
      CommonBtnConfirmWithShadowBinding binding_vgConfirm = CommonBtnConfirmWithShadowBinding.bind(vgConfirm);

      id = R.id.vpResource;
      ImageMarkResourceViewPager vpResource = rootView.findViewById(id);
      if (vpResource == null) {
        break missingId;
      }

      id = R.id.vsMosaicGuide;
      ViewStub vsMosaicGuide = rootView.findViewById(id);
      if (vsMosaicGuide == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other root type throws
      // ClassCastException, and only after every lookup has succeeded.
      return new FragmentMosaicMenuBinding((ConstraintLayout) rootView, bottomShapeTab,
          cvBrushWidthPreview, flBrushSize, flPhotoEditDeleteBarContainer, flTopBar, ivHelpEntrance,
          llAiMosaic, llMosaicStyle, llPhotoEditMosaicBottomBar, llPhotoEditMosaicMenuRoot,
          rvCategory, svBrushSize, toolbar, vMosaicStyleShadow, vPhotoEditMosaicBottomDivider,
          binding_vgAdjust, binding_vgConfirm, vpResource, vsMosaicGuide);
    }
    // For example, if only vpResource is absent, id still holds R.id.vpResource and the message
    // reads Missing required view with ID: <package>:id/vpResource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
