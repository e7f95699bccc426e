/*
 * Holds typed references to the views of the crop-adjust layout, so fragment code can reach them
 * without repeated lookups. Either inflate overload builds the view tree from
 * fragment_mark_photo_painter_crop_adjust and hands its root to bind. bind resolves every required
 * child by id, wraps the rl_bottom_layout container in its own nested binding, and passes
 * everything to the private constructor. An instance is created only through bind, so one exists
 * only when every view was found; otherwise bind throws and no partial binding escapes. All fields
 * are final and set once, so the instance never changes after construction.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.container.SuperRelativeLayout;
import com.ixsatix.module.photo.crop.painter.PainterCropView;
import com.ixsatix.module.photo.crop.painter.RotateHintTextView;
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.widget.PainterCropSwitchView;
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.widget.RecyclerViewWrapper;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMarkPhotoPainterCropAdjustBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; it is the same object as rlRootView because bind
   * casts the root instead of searching for a child.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editPreSettingSizeCustomHeight;

  @NonNull
  public final EditText editPreSettingSizeCustomWidth;

  @NonNull
  public final RelativeLayout flPhotoPainterCropLayout;

  @NonNull
  public final ImageView ivCropCover;

  @NonNull
  public final ImageView ivCropFullCover;

  @NonNull
  public final ImageView ivPreSettingSizeCustomSelect;

  @NonNull
  public final FrameLayout llBottomLayout;

  @NonNull
  public final LinearLayout llSizeCustomList;

  @NonNull
  public final LinearLayout llSizeList;

  @NonNull
  public final NestedScrollView nestedScrollview;

  @NonNull
  public final PainterCropView painterCropView;

  @NonNull
  public final RecyclerViewWrapper recycleView;

  /**
   * Not a plain view but a nested binding built from the view with id rl_bottom_layout, so the
   * children of that container are reached through this object's own fields.
   */
  @NonNull
  public final IclMarkCropImageRuleLayoutBinding rlBottomLayout;

  /**
   * Refers to the root itself; bind does no findViewById for it, so it can never be the view
   * reported missing.
   */
  @NonNull
  public final RelativeLayout rlRootView;

  @NonNull
  public final RelativeLayout rlSmartModelChildLayout;

  @NonNull
  public final SuperRelativeLayout rlSmartModelLayout;

  @NonNull
  public final TextView rlSmartModelLayoutFree;

  @NonNull
  public final PainterCropSwitchView swSmart;

  @NonNull
  public final TextView tvAdjustCropSize;

  @NonNull
  public final RotateHintTextView tvPhotoEditCropRotateDegree;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvSmartModelLayoutHint;

  /**
   * Private so that bind is the only way to build an instance; it stores the arguments without
   * checks and relies on bind having already rejected any null lookup.
   */
  private FragmentMarkPhotoPainterCropAdjustBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editPreSettingSizeCustomHeight,
      @NonNull EditText editPreSettingSizeCustomWidth,
      @NonNull RelativeLayout flPhotoPainterCropLayout, @NonNull ImageView ivCropCover,
      @NonNull ImageView ivCropFullCover, @NonNull ImageView ivPreSettingSizeCustomSelect,
      @NonNull FrameLayout llBottomLayout, @NonNull LinearLayout llSizeCustomList,
      @NonNull LinearLayout llSizeList, @NonNull NestedScrollView nestedScrollview,
      @NonNull PainterCropView painterCropView, @NonNull RecyclerViewWrapper recycleView,
      @NonNull IclMarkCropImageRuleLayoutBinding rlBottomLayout,
      @NonNull RelativeLayout rlRootView, @NonNull RelativeLayout rlSmartModelChildLayout,
      @NonNull SuperRelativeLayout rlSmartModelLayout, @NonNull TextView rlSmartModelLayoutFree,
      @NonNull PainterCropSwitchView swSmart, @NonNull TextView tvAdjustCropSize,
      @NonNull RotateHintTextView tvPhotoEditCropRotateDegree, @NonNull TextView tvReset,
      @NonNull TextView tvSmartModelLayoutHint) {
    this.rootView = rootView;
    this.editPreSettingSizeCustomHeight = editPreSettingSizeCustomHeight;
    this.editPreSettingSizeCustomWidth = editPreSettingSizeCustomWidth;
    this.flPhotoPainterCropLayout = flPhotoPainterCropLayout;
    this.ivCropCover = ivCropCover;
    this.ivCropFullCover = ivCropFullCover;
    this.ivPreSettingSizeCustomSelect = ivPreSettingSizeCustomSelect;
    this.llBottomLayout = llBottomLayout;
    this.llSizeCustomList = llSizeCustomList;
    this.llSizeList = llSizeList;
    this.nestedScrollview = nestedScrollview;
    this.painterCropView = painterCropView;
    this.recycleView = recycleView;
    this.rlBottomLayout = rlBottomLayout;
    this.rlRootView = rlRootView;
    this.rlSmartModelChildLayout = rlSmartModelChildLayout;
    this.rlSmartModelLayout = rlSmartModelLayout;
    this.rlSmartModelLayoutFree = rlSmartModelLayoutFree;
    this.swSmart = swSmart;
    this.tvAdjustCropSize = tvAdjustCropSize;
    this.tvPhotoEditCropRotateDegree = tvPhotoEditCropRotateDegree;
    this.tvReset = tvReset;
    this.tvSmartModelLayoutHint = tvSmartModelLayoutHint;
  }

  /**
   * Returns the root typed as RelativeLayout rather than View, so callers can use its layout
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent: the root gets no layout params from a parent and is
   * left detached.
   */
  @NonNull
  public static FragmentMarkPhotoPainterCropAdjustBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false and, if asked, adds the root afterwards with
   * parent.addView. The parent is still passed to the inflater so the root's layout params are
   * built for that parent type. A null parent with attachToParent true throws NullPointerException
   * at addView, before bind runs.
   */
  @NonNull
  public static FragmentMarkPhotoPainterCropAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mark_photo_painter_crop_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required views one at a time in a fixed order, and id always holds the id of the
   * lookup in progress. The first lookup that returns null therefore decides the message, and
   * later views are never searched. Example: if iv_crop_cover is absent, the first three lookups
   * succeed, id is left at R.id.iv_crop_cover, and the exception names that view.
   */
  @NonNull
  public static FragmentMarkPhotoPainterCropAdjustBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.edit_pre_setting_size_custom_height;
      EditText editPreSettingSizeCustomHeight = rootView.findViewById(id);
      if (editPreSettingSizeCustomHeight == null) {
        break missingId;
      }

      id = R.id.edit_pre_setting_size_custom_width;
      EditText editPreSettingSizeCustomWidth = rootView.findViewById(id);
      if (editPreSettingSizeCustomWidth == null) {
        break missingId;
      }

      id = R.id.fl_photo_painter_crop_layout;
      RelativeLayout flPhotoPainterCropLayout = rootView.findViewById(id);
      if (flPhotoPainterCropLayout == null) {
        break missingId;
      }

      id = R.id.iv_crop_cover;
      ImageView ivCropCover = rootView.findViewById(id);
      if (ivCropCover == null) {
        break missingId;
      }

      id = R.id.iv_crop_full_cover;
      ImageView ivCropFullCover = rootView.findViewById(id);
      if (ivCropFullCover == null) {
        break missingId;
      }

      id = R.id.iv_pre_setting_size_custom_select;
      ImageView ivPreSettingSizeCustomSelect = rootView.findViewById(id);
      if (ivPreSettingSizeCustomSelect == null) {
        break missingId;
      }

      id = R.id.ll_bottom_layout;
      FrameLayout llBottomLayout = rootView.findViewById(id);
      if (llBottomLayout == null) {
        break missingId;
      }

      id = R.id.ll_size_custom_list;
      LinearLayout llSizeCustomList = rootView.findViewById(id);
      if (llSizeCustomList == null) {
        break missingId;
      }

      id = R.id.ll_size_list;
      LinearLayout llSizeList = rootView.findViewById(id);
      if (llSizeList == null) {
        break missingId;
      }

      id = R.id.nestedScrollview;
      NestedScrollView nestedScrollview = rootView.findViewById(id);
      if (nestedScrollview == null) {
        break missingId;
      }

      id = R.id.painter_crop_view;
      PainterCropView painterCropView = rootView.findViewById(id);
      if (painterCropView == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerViewWrapper recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.rl_bottom_layout;
      // Looked up as a plain View, since only the container's presence is checked here; its typed
      // children come from the nested binding on the next line.
      View rlBottomLayout = rootView.findViewById(id);
      if (rlBottomLayout == null) {
        break missingId;
      }
      // Child views inside rl_bottom_layout are resolved by
      // IclMarkCropImageRuleLayoutBinding.bind, not by this method, so this labeled block checks
      // only the container.
      IclMarkCropImageRuleLayoutBinding binding_rlBottomLayout = IclMarkCropImageRuleLayoutBinding.bind(rlBottomLayout);

      // The root doubles as rlRootView, so no id is set here and nothing can break out at this
      // step. A root that is not a RelativeLayout throws ClassCastException at this cast instead
      // of producing the missing-view message.
      RelativeLayout rlRootView = (RelativeLayout) rootView;

      id = R.id.rl_smart_model_child_layout;
      RelativeLayout rlSmartModelChildLayout = rootView.findViewById(id);
      if (rlSmartModelChildLayout == null) {
        break missingId;
      }

      id = R.id.rl_smart_model_layout;
      SuperRelativeLayout rlSmartModelLayout = rootView.findViewById(id);
      if (rlSmartModelLayout == null) {
        break missingId;
      }

      id = R.id.rl_smart_model_layout_free;
      TextView rlSmartModelLayoutFree = rootView.findViewById(id);
      if (rlSmartModelLayoutFree == null) {
        break missingId;
      }

      id = R.id.sw_smart;
      PainterCropSwitchView swSmart = rootView.findViewById(id);
      if (swSmart == null) {
        break missingId;
      }

      id = R.id.tv_adjust_crop_size;
      TextView tvAdjustCropSize = rootView.findViewById(id);
      if (tvAdjustCropSize == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_crop_rotate_degree;
      RotateHintTextView tvPhotoEditCropRotateDegree = rootView.findViewById(id);
      if (tvPhotoEditCropRotateDegree == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = rootView.findViewById(id);
      if (tvReset == null) {
        break missingId;
      }

      id = R.id.tv_smart_model_layout_hint;
      TextView tvSmartModelLayoutHint = rootView.findViewById(id);
      if (tvSmartModelLayoutHint == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the rootView field,
      // so rootView and rlRootView end up as the same object.
      return new FragmentMarkPhotoPainterCropAdjustBinding((RelativeLayout) rootView,
          editPreSettingSizeCustomHeight, editPreSettingSizeCustomWidth, flPhotoPainterCropLayout,
          ivCropCover, ivCropFullCover, ivPreSettingSizeCustomSelect, llBottomLayout,
          llSizeCustomList, llSizeList, nestedScrollview, painterCropView, recycleView,
          binding_rlBottomLayout, rlRootView, rlSmartModelChildLayout, rlSmartModelLayout,
          rlSmartModelLayoutFree, swSmart, tvAdjustCropSize, tvPhotoEditCropRotateDegree, tvReset,
          tvSmartModelLayoutHint);
    }
    // Turns the numeric id left by the failed lookup into its resource name, in package:type/name
    // form, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time, so a layout lacking a required view fails at inflation rather than
    // later, when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
