/*
 * Binds the views of the fragment_mark_pad_image_element_crop layout, with a FrameLayout root, to
 * typed fields. It shares several ids with FragmentMarkImageElementCropBinding but differs from
 * it: it adds a RelativeLayout for the ratio menu, binds the rotate-degree id as
 * PadRotateRuleView, and has no rule row or ViewStub. inflate builds the layout without attaching
 * and calls bind. bind checks eight ids in order and throws on the first one missing.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.tools.base.photoedit.crop.view.PadRotateRuleView;
import com.ixsatix.module.tools.base.photoedit.widget.ImageMarkFunctionBarView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentMarkPadImageElementCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout rlPhotoTemplateCropBottom;

  /**
   * A separate id from rv_photo_template_crop_ratio_menu; the layout must contain both, and each
   * is checked on its own.
   */
  @NonNull
  public final RelativeLayout rlPhotoTemplateCropRatioMenu;

  /**
   * This id is bound as RotateRuleView in FragmentMarkImageElementCropBinding. A layout that
   * places that type here instead fails with ClassCastException during bind.
   */
  @NonNull
  public final PadRotateRuleView rrvPhotoTemplateCropRotateDegree;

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

  private FragmentMarkPadImageElementCropBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout rlPhotoTemplateCropBottom,
      @NonNull RelativeLayout rlPhotoTemplateCropRatioMenu,
      @NonNull PadRotateRuleView rrvPhotoTemplateCropRotateDegree,
      @NonNull RecyclerView rvPhotoTemplateCropRatioMenu,
      @NonNull TextView tvPhotoTemplateCropMirror, @NonNull TextView tvPhotoTemplateCropRotate,
      @NonNull TextView tvPhotoTemplateCropTitle,
      @NonNull ImageMarkFunctionBarView vPhotoTemplateCropTopBar) {
    this.rootView = rootView;
    this.rlPhotoTemplateCropBottom = rlPhotoTemplateCropBottom;
    this.rlPhotoTemplateCropRatioMenu = rlPhotoTemplateCropRatioMenu;
    this.rrvPhotoTemplateCropRotateDegree = rrvPhotoTemplateCropRotateDegree;
    this.rvPhotoTemplateCropRatioMenu = rvPhotoTemplateCropRatioMenu;
    this.tvPhotoTemplateCropMirror = tvPhotoTemplateCropMirror;
    this.tvPhotoTemplateCropRotate = tvPhotoTemplateCropRotate;
    this.tvPhotoTemplateCropTitle = tvPhotoTemplateCropTitle;
    this.vPhotoTemplateCropTopBar = vPhotoTemplateCropTopBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarkPadImageElementCropBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller owns attaching the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkPadImageElementCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater, so the returned view is the layout root. With
    // attaching, it would be the parent, and bind would search from there.
    View root = inflater.inflate(R.layout.fragment_mark_pad_image_element_crop, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkPadImageElementCropBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one ends the block and is reported by id.
    int id;
    // Worked case: if only the mirror text view is missing, the first four lookups pass, id holds
    // tv_photo_template_crop_mirror, and the three later views are not looked up.
    missingId: {
      id = R.id.rl_photo_template_crop_bottom;
      RelativeLayout rlPhotoTemplateCropBottom = rootView.findViewById(id);
      if (rlPhotoTemplateCropBottom == null) {
        break missingId;
      }

      id = R.id.rl_photo_template_crop_ratio_menu;
      RelativeLayout rlPhotoTemplateCropRatioMenu = rootView.findViewById(id);
      if (rlPhotoTemplateCropRatioMenu == null) {
        break missingId;
      }

      id = R.id.rrv_photo_template_crop_rotate_degree;
      // Assigned through an implicit cast, so a view with this id of another class throws
      // ClassCastException rather than breaking out.
      PadRotateRuleView rrvPhotoTemplateCropRotateDegree = rootView.findViewById(id);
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

      // The root is cast here, after all eight lookups; none of the fields refers to the root
      // itself.
      return new FragmentMarkPadImageElementCropBinding((FrameLayout) rootView,
          rlPhotoTemplateCropBottom, rlPhotoTemplateCropRatioMenu, rrvPhotoTemplateCropRotateDegree,
          rvPhotoTemplateCropRatioMenu, tvPhotoTemplateCropMirror, tvPhotoTemplateCropRotate,
          tvPhotoTemplateCropTitle, vPhotoTemplateCropTopBar);
    }
    // Builds the message from the resource name of the last id tried, which is the one that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
