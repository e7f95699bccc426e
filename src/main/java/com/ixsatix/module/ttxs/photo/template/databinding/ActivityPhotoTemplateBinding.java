/*
 * Binds the views of the activity_photo_template layout to typed final fields so callers avoid
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind. bind
 * looks up each required id under that root in a fixed order and constructs the binding only when
 * every lookup succeeds. The first id that finds nothing stops the search, and its resource name
 * goes into a NullPointerException, so a binding object never holds a null field. The root must be
 * a RelativeLayout, because bind casts it both for the private root and for rlPhotoTemplateRoot.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.module.home.widget.ImageMarkViewPager;
import com.ixsatix.module.ttxs.imageedit.module.home.widget.PhotoEditCoverView;
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.property.HomeMenuPropertyLayout;
import com.ixsatix.module.ttxs.imageedit.view.title.MarkEditTitleLayout;
import com.ixsatix.module.ttxs.photo.template.R;

public final class ActivityPhotoTemplateBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as rlPhotoTemplateRoot, because bind passes the
   * cast root view for both parameters.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flMarkFullscreenWatermarkEditBtn;

  @NonNull
  public final FrameLayout flPhotoTemplateSubFunction;

  @NonNull
  public final MarkFloatToolbar mftPhotoEditToolbar;

  @NonNull
  public final HomeMenuPropertyLayout mtlTemplateFunctionMenu;

  @NonNull
  public final PhotoEditCoverView pcvCoverView;

  /**
   * Not found by id: bind assigns the root view itself here, so no missing-id check ever covers
   * this field.
   */
  @NonNull
  public final RelativeLayout rlPhotoTemplateRoot;

  @NonNull
  public final MarkEditTitleLayout rlTemplateHomeTopBar;

  @NonNull
  public final ElementBreathAnimView vTemplateElementBreathAnim;

  @NonNull
  public final ImageMarkViewPager vpImageMarkEdit;

  /**
   * bind does not inflate this stub or the two below; they are stored as the ViewStub objects
   * found at bind time.
   */
  @NonNull
  public final ViewStub vsMarkDamPopupWindow;

  @NonNull
  public final ViewStub vsPhotoTemplateGuideView;

  @NonNull
  public final ViewStub vsPhotoTemplateRepeatOperate;

  /**
   * Only stores references; every null check has already run in bind, which is the sole caller
   * since the constructor is private.
   */
  private ActivityPhotoTemplateBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flMarkFullscreenWatermarkEditBtn,
      @NonNull FrameLayout flPhotoTemplateSubFunction,
      @NonNull MarkFloatToolbar mftPhotoEditToolbar,
      @NonNull HomeMenuPropertyLayout mtlTemplateFunctionMenu,
      @NonNull PhotoEditCoverView pcvCoverView, @NonNull RelativeLayout rlPhotoTemplateRoot,
      @NonNull MarkEditTitleLayout rlTemplateHomeTopBar,
      @NonNull ElementBreathAnimView vTemplateElementBreathAnim,
      @NonNull ImageMarkViewPager vpImageMarkEdit, @NonNull ViewStub vsMarkDamPopupWindow,
      @NonNull ViewStub vsPhotoTemplateGuideView, @NonNull ViewStub vsPhotoTemplateRepeatOperate) {
    this.rootView = rootView;
    this.flMarkFullscreenWatermarkEditBtn = flMarkFullscreenWatermarkEditBtn;
    this.flPhotoTemplateSubFunction = flPhotoTemplateSubFunction;
    this.mftPhotoEditToolbar = mftPhotoEditToolbar;
    this.mtlTemplateFunctionMenu = mtlTemplateFunctionMenu;
    this.pcvCoverView = pcvCoverView;
    this.rlPhotoTemplateRoot = rlPhotoTemplateRoot;
    this.rlTemplateHomeTopBar = rlTemplateHomeTopBar;
    this.vTemplateElementBreathAnim = vTemplateElementBreathAnim;
    this.vpImageMarkEdit = vpImageMarkEdit;
    this.vsMarkDamPopupWindow = vsMarkDamPopupWindow;
    this.vsPhotoTemplateGuideView = vsPhotoTemplateGuideView;
    this.vsPhotoTemplateRepeatOperate = vsPhotoTemplateRepeatOperate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout parameters are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityPhotoTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent only to build layout parameters for the root, with attach false;
   * attaching is then done by addView. Passing attachToParent true with a null parent throws at
   * addView.
   */
  @NonNull
  public static ActivityPhotoTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_photo_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fl_mark_fullscreen_watermark_edit_btn;
      FrameLayout flMarkFullscreenWatermarkEditBtn = rootView.findViewById(id);
      if (flMarkFullscreenWatermarkEditBtn == null) {
        break missingId;
      }

      id = R.id.fl_photo_template_sub_function;
      FrameLayout flPhotoTemplateSubFunction = rootView.findViewById(id);
      if (flPhotoTemplateSubFunction == null) {
        break missingId;
      }

      id = R.id.mft_photo_edit_toolbar;
      MarkFloatToolbar mftPhotoEditToolbar = rootView.findViewById(id);
      if (mftPhotoEditToolbar == null) {
        break missingId;
      }

      id = R.id.mtl_template_function_menu;
      HomeMenuPropertyLayout mtlTemplateFunctionMenu = rootView.findViewById(id);
      if (mtlTemplateFunctionMenu == null) {
        break missingId;
      }

      id = R.id.pcv_cover_view;
      PhotoEditCoverView pcvCoverView = rootView.findViewById(id);
      if (pcvCoverView == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root of another type fails here with
      // ClassCastException, before the later lookups run.
      RelativeLayout rlPhotoTemplateRoot = (RelativeLayout) rootView;

      id = R.id.rl_template_home_top_bar;
      MarkEditTitleLayout rlTemplateHomeTopBar = rootView.findViewById(id);
      if (rlTemplateHomeTopBar == null) {
        break missingId;
      }

      id = R.id.v_template_element_breath_anim;
      ElementBreathAnimView vTemplateElementBreathAnim = rootView.findViewById(id);
      if (vTemplateElementBreathAnim == null) {
        break missingId;
      }

      id = R.id.vp_image_mark_edit;
      ImageMarkViewPager vpImageMarkEdit = rootView.findViewById(id);
      if (vpImageMarkEdit == null) {
        break missingId;
      }

      id = R.id.vs_mark_dam_popup_window;
      ViewStub vsMarkDamPopupWindow = rootView.findViewById(id);
      if (vsMarkDamPopupWindow == null) {
        break missingId;
      }

      id = R.id.vs_photo_template_guide_view;
      ViewStub vsPhotoTemplateGuideView = rootView.findViewById(id);
      if (vsPhotoTemplateGuideView == null) {
        break missingId;
      }

      id = R.id.vs_photo_template_repeat_operate;
      ViewStub vsPhotoTemplateRepeatOperate = rootView.findViewById(id);
      if (vsPhotoTemplateRepeatOperate == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null; the root is cast again for the
      // private rootView field.
      return new ActivityPhotoTemplateBinding((RelativeLayout) rootView,
          flMarkFullscreenWatermarkEditBtn, flPhotoTemplateSubFunction, mftPhotoEditToolbar,
          mtlTemplateFunctionMenu, pcvCoverView, rlPhotoTemplateRoot, rlTemplateHomeTopBar,
          vTemplateElementBreathAnim, vpImageMarkEdit, vsMarkDamPopupWindow,
          vsPhotoTemplateGuideView, vsPhotoTemplateRepeatOperate);
    }
    // id still holds the lookup that failed. For example, if mft_photo_edit_toolbar is absent, the
    // first two checks pass, the third breaks out, and the message carries that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
