/*
 * Binds the views of the fragment_mark_image_element_crop layout, with a FrameLayout root, to
 * typed fields. inflate builds the layout without attaching and passes the root to bind. bind
 * resolves nine child views in a fixed order: the rule row, the bottom bar, the rotate ruler, the
 * ratio list, three text views, the top bar and a ViewStub. Unlike some sibling bindings, no field
 * aliases the root. The first missing id stops binding and is reported in a NullPointerException.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.tools.base.photoedit.crop.view.RotateRuleView;
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMarkImageElementCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llPhotoTemplateCropRule;

  @NonNull
  public final RelativeLayout rlPhotoTemplateCropBottom;

  @NonNull
  public final RotateRuleView rrvPhotoTemplateCropRotateDegree;

  @NonNull
  public final RecyclerView rvPhotoTemplateCropRatioMenu;

  @NonNull
  public final TextView tvPhotoTemplateCropMirror;

  @NonNull
  public final TextView tvPhotoTemplateCropRotate;

  @NonNull
  public final TextView tvPhotoTemplateCropTitle;

  @NonNull
  public final ImageMarkFunctionBarView vPhotoTemplateCropTopBar;

  /**
   * Holds the stub itself. ViewStub removes itself from its parent when inflated, so after that
   * this field points to a detached stub, and the inflated view must be taken from the stub's
   * inflate result.
   */
  @NonNull
  public final ViewStub vsPhotoTemplateGuideView;

  private FragmentMarkImageElementCropBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llPhotoTemplateCropRule,
      @NonNull RelativeLayout rlPhotoTemplateCropBottom,
      @NonNull RotateRuleView rrvPhotoTemplateCropRotateDegree,
      @NonNull RecyclerView rvPhotoTemplateCropRatioMenu,
      @NonNull TextView tvPhotoTemplateCropMirror, @NonNull TextView tvPhotoTemplateCropRotate,
      @NonNull TextView tvPhotoTemplateCropTitle,
      @NonNull ImageMarkFunctionBarView vPhotoTemplateCropTopBar,
      @NonNull ViewStub vsPhotoTemplateGuideView) {
    this.rootView = rootView;
    this.llPhotoTemplateCropRule = llPhotoTemplateCropRule;
    this.rlPhotoTemplateCropBottom = rlPhotoTemplateCropBottom;
    this.rrvPhotoTemplateCropRotateDegree = rrvPhotoTemplateCropRotateDegree;
    this.rvPhotoTemplateCropRatioMenu = rvPhotoTemplateCropRatioMenu;
    this.tvPhotoTemplateCropMirror = tvPhotoTemplateCropMirror;
    this.tvPhotoTemplateCropRotate = tvPhotoTemplateCropRotate;
    this.tvPhotoTemplateCropTitle = tvPhotoTemplateCropTitle;
    this.vPhotoTemplateCropTopBar = vPhotoTemplateCropTopBar;
    this.vsPhotoTemplateGuideView = vsPhotoTemplateGuideView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarkImageElementCropBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no parent layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkImageElementCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so root is always the layout's own root and bind
    // searches the right tree.
    View root = inflater.inflate(R.layout.fragment_mark_image_element_crop, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkImageElementCropBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one ends the block and is reported by id.
    int id;
    // Worked case: if the top bar is missing, the seven lookups before it succeed, id ends as
    // v_photo_template_crop_top_bar, and the stub is never looked up.
    missingId: {
      id = R.id.ll_photo_template_crop_rule;
      LinearLayout llPhotoTemplateCropRule = rootView.findViewById(id);
      if (llPhotoTemplateCropRule == null) {
        break missingId;
      }

      id = R.id.rl_photo_template_crop_bottom;
      RelativeLayout rlPhotoTemplateCropBottom = rootView.findViewById(id);
      if (rlPhotoTemplateCropBottom == null) {
        break missingId;
      }

      // RotateRuleView is assigned through findViewById's implicit cast, so a view of another
      // class under this id throws ClassCastException rather than a missing-view error.
      id = R.id.rrv_photo_template_crop_rotate_degree;
      RotateRuleView rrvPhotoTemplateCropRotateDegree = rootView.findViewById(id);
      if (rrvPhotoTemplateCropRotateDegree == null) {
        break missingId;
      }

      id = R.id.rv_photo_template_crop_ratio_menu;
      RecyclerView rvPhotoTemplateCropRatioMenu = rootView.findViewById(id);
      if (rvPhotoTemplateCropRatioMenu == null) {
        break missingId;
      }

      id = R.id.tv_photo_template_crop_mirror;
      TextView tvPhotoTemplateCropMirror = rootView.findViewById(id);
      if (tvPhotoTemplateCropMirror == null) {
        break missingId;
      }

      id = R.id.tv_photo_template_crop_rotate;
      TextView tvPhotoTemplateCropRotate = rootView.findViewById(id);
      if (tvPhotoTemplateCropRotate == null) {
        break missingId;
      }

      id = R.id.tv_photo_template_crop_title;
      TextView tvPhotoTemplateCropTitle = rootView.findViewById(id);
      if (tvPhotoTemplateCropTitle == null) {
        break missingId;
      }

      id = R.id.v_photo_template_crop_top_bar;
      ImageMarkFunctionBarView vPhotoTemplateCropTopBar = rootView.findViewById(id);
      if (vPhotoTemplateCropTopBar == null) {
        break missingId;
      }

      id = R.id.vs_photo_template_guide_view;
      // The stub is found only while it is still in the hierarchy. Binding a tree whose stub was
      // already inflated can break out here.
      ViewStub vsPhotoTemplateGuideView = rootView.findViewById(id);
      if (vsPhotoTemplateGuideView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only at construction, after all lookups pass, so a root of
      // another type fails after the lookups rather than before them.
      return new FragmentMarkImageElementCropBinding((FrameLayout) rootView,
          llPhotoTemplateCropRule, rlPhotoTemplateCropBottom, rrvPhotoTemplateCropRotateDegree,
          rvPhotoTemplateCropRatioMenu, tvPhotoTemplateCropMirror, tvPhotoTemplateCropRotate,
          tvPhotoTemplateCropTitle, vPhotoTemplateCropTopBar, vsPhotoTemplateGuideView);
    }
    // Resolves the id held when the block was left into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
