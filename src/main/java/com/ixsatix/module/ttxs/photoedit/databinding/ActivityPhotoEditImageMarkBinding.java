/*
 * Binds the activity_photo_edit_image_mark layout to typed fields: a FrameLayout root, which is
 * also flImageMarkHomeRoot, and thirteen child views, among them a RecyclerView, a custom
 * ViewPager, a floating toolbar and two ViewStubs. inflate inflates the layout and passes the root
 * to bind. bind casts the root, then finds each child by id in the same order as the fields and
 * throws a NullPointerException naming the first id it cannot find. The only constructor is
 * private and runs after all lookups succeed, so every field of a returned binding is non-null.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.home.ImageMarkViewPager;
import com.ixsatix.module.ttxs.imageedit.view.ElementBreathAnimView;
import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityPhotoEditImageMarkBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; also exposed as flImageMarkHomeRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; the root carries this id, so bind takes it by cast.
   */
  @NonNull
  public final FrameLayout flImageMarkHomeRoot;

  @NonNull
  public final FrameLayout flImageMarkTopBar;

  @NonNull
  public final FrameLayout flMarkFullscreenWatermarkEditBtn;

  @NonNull
  public final FrameLayout flPhotoEditImageMarkSubFunction;

  @NonNull
  public final ImageView ivImageMarkBack;

  @NonNull
  public final MarkFloatToolbar mftPhotoEditToolbar;

  @NonNull
  public final RecyclerView rvImageMarkFunctionMenu;

  @NonNull
  public final RelativeLayout slideGuidanceLayout;

  @NonNull
  public final TextView slideGuidanceText;

  /**
   * Holds the stub object, not the view it inflates to; a ViewStub removes itself from its parent
   * when inflated, so calling bind on the same tree afterwards can fail at this id.
   */
  @NonNull
  public final ViewStub stubPhotoEditImageMarkSwitchMode;

  @NonNull
  public final TextView tvImageMarkSave;

  @NonNull
  public final ElementBreathAnimView vImageMarkElementBreathAnim;

  @NonNull
  public final ImageMarkViewPager vpImageMarkEdit;

  /**
   * Same stub caveat as stubPhotoEditImageMarkSwitchMode: bind can find both stubs only while they
   * are uninflated.
   */
  @NonNull
  public final ViewStub vsPhotoEditImageMarkToast;

  /**
   * Private; reached only from bind once all thirteen child lookups have returned non-null.
   */
  private ActivityPhotoEditImageMarkBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flImageMarkHomeRoot, @NonNull FrameLayout flImageMarkTopBar,
      @NonNull FrameLayout flMarkFullscreenWatermarkEditBtn,
      @NonNull FrameLayout flPhotoEditImageMarkSubFunction, @NonNull ImageView ivImageMarkBack,
      @NonNull MarkFloatToolbar mftPhotoEditToolbar, @NonNull RecyclerView rvImageMarkFunctionMenu,
      @NonNull RelativeLayout slideGuidanceLayout, @NonNull TextView slideGuidanceText,
      @NonNull ViewStub stubPhotoEditImageMarkSwitchMode, @NonNull TextView tvImageMarkSave,
      @NonNull ElementBreathAnimView vImageMarkElementBreathAnim,
      @NonNull ImageMarkViewPager vpImageMarkEdit, @NonNull ViewStub vsPhotoEditImageMarkToast) {
    this.rootView = rootView;
    this.flImageMarkHomeRoot = flImageMarkHomeRoot;
    this.flImageMarkTopBar = flImageMarkTopBar;
    this.flMarkFullscreenWatermarkEditBtn = flMarkFullscreenWatermarkEditBtn;
    this.flPhotoEditImageMarkSubFunction = flPhotoEditImageMarkSubFunction;
    this.ivImageMarkBack = ivImageMarkBack;
    this.mftPhotoEditToolbar = mftPhotoEditToolbar;
    this.rvImageMarkFunctionMenu = rvImageMarkFunctionMenu;
    this.slideGuidanceLayout = slideGuidanceLayout;
    this.slideGuidanceText = slideGuidanceText;
    this.stubPhotoEditImageMarkSwitchMode = stubPhotoEditImageMarkSwitchMode;
    this.tvImageMarkSave = tvImageMarkSave;
    this.vImageMarkElementBreathAnim = vImageMarkElementBreathAnim;
    this.vpImageMarkEdit = vpImageMarkEdit;
    this.vsPhotoEditImageMarkToast = vsPhotoEditImageMarkToast;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoEditImageMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root receives no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoEditImageMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means parent only supplies layout params; addView attaches only when
    // asked, and a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_photo_edit_image_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoEditImageMarkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast first, before any lookup, so a root that is not a FrameLayout gives
      // ClassCastException instead of the missing-view message.
      FrameLayout flImageMarkHomeRoot = (FrameLayout) rootView;

      // Each step assigns id before the lookup, so a break leaves it on the failing view; e.g. if
      // only rv_image_mark_function_menu is absent, the five earlier lookups pass and id is that
      // menu's id at the throw.
      id = R.id.fl_image_mark_top_bar;
      FrameLayout flImageMarkTopBar = rootView.findViewById(id);
      if (flImageMarkTopBar == null) {
        break missingId;
      }

      id = R.id.fl_mark_fullscreen_watermark_edit_btn;
      FrameLayout flMarkFullscreenWatermarkEditBtn = rootView.findViewById(id);
      if (flMarkFullscreenWatermarkEditBtn == null) {
        break missingId;
      }

      id = R.id.fl_photo_edit_image_mark_sub_function;
      FrameLayout flPhotoEditImageMarkSubFunction = rootView.findViewById(id);
      if (flPhotoEditImageMarkSubFunction == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_back;
      ImageView ivImageMarkBack = rootView.findViewById(id);
      if (ivImageMarkBack == null) {
        break missingId;
      }

      id = R.id.mft_photo_edit_toolbar;
      MarkFloatToolbar mftPhotoEditToolbar = rootView.findViewById(id);
      if (mftPhotoEditToolbar == null) {
        break missingId;
      }

      id = R.id.rv_image_mark_function_menu;
      RecyclerView rvImageMarkFunctionMenu = rootView.findViewById(id);
      if (rvImageMarkFunctionMenu == null) {
        break missingId;
      }

      id = R.id.slide_guidance_layout;
      RelativeLayout slideGuidanceLayout = rootView.findViewById(id);
      if (slideGuidanceLayout == null) {
        break missingId;
      }

      id = R.id.slide_guidance_text;
      TextView slideGuidanceText = rootView.findViewById(id);
      if (slideGuidanceText == null) {
        break missingId;
      }

      id = R.id.stub_photo_edit_image_mark_switch_mode;
      // findViewById searches descendants, so a stub nested at any depth is found as long as it
      // has not yet been inflated.
      ViewStub stubPhotoEditImageMarkSwitchMode = rootView.findViewById(id);
      if (stubPhotoEditImageMarkSwitchMode == null) {
        break missingId;
      }

      id = R.id.tv_image_mark_save;
      TextView tvImageMarkSave = rootView.findViewById(id);
      if (tvImageMarkSave == null) {
        break missingId;
      }

      id = R.id.v_image_mark_element_breath_anim;
      ElementBreathAnimView vImageMarkElementBreathAnim = rootView.findViewById(id);
      if (vImageMarkElementBreathAnim == null) {
        break missingId;
      }

      id = R.id.vp_image_mark_edit;
      ImageMarkViewPager vpImageMarkEdit = rootView.findViewById(id);
      if (vpImageMarkEdit == null) {
        break missingId;
      }

      id = R.id.vs_photo_edit_image_mark_toast;
      ViewStub vsPhotoEditImageMarkToast = rootView.findViewById(id);
      if (vsPhotoEditImageMarkToast == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already stored as flImageMarkHomeRoot.
      return new ActivityPhotoEditImageMarkBinding((FrameLayout) rootView, flImageMarkHomeRoot,
          flImageMarkTopBar, flMarkFullscreenWatermarkEditBtn, flPhotoEditImageMarkSubFunction,
          ivImageMarkBack, mftPhotoEditToolbar, rvImageMarkFunctionMenu, slideGuidanceLayout,
          slideGuidanceText, stubPhotoEditImageMarkSwitchMode, tvImageMarkSave,
          vImageMarkElementBreathAnim, vpImageMarkEdit, vsPhotoEditImageMarkToast);
    }
    // Only a break reaches here; getResourceName gives the id's package:type/name string for the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
