/*
 * Binds a RelativeLayout tree to typed fields. The tree holds a LinearLayout, a RotateRuleView, a
 * RecyclerView, two TextViews, two ImageViews and an ElementBottomMenuView. inflate builds the
 * tree from its layout resource and passes it to bind. bind resolves each child by id and stops at
 * the first one missing with a NullPointerException that names it. rlBottomLayout is never looked
 * up; it is the root itself, so it and getRoot return the same object. Construction is private, so
 * every instance has passed these checks.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.rotate.view.RotateRuleView;
import com.ixsatix.module.ttxs.imageedit.view.ElementBottomMenuView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class IclMarkCropImageRuleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llPhotoTemplateCropRule;

  /**
   * Same object as rootView, assigned from the root cast in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout rlBottomLayout;

  @NonNull
  public final RotateRuleView rrvPhotoTemplateCropRotateDegree;

  @NonNull
  public final RecyclerView rvPhotoTemplateCropRatioMenu;

  @NonNull
  public final TextView tvBottomTitle;

  /**
   * Holds an ImageView even though its name starts with tv, so callers get image methods, not text
   * ones. The same applies to tvPhotoTemplateCropRotate.
   */
  @NonNull
  public final ImageView tvPhotoTemplateCropMirror;

  @NonNull
  public final ImageView tvPhotoTemplateCropRotate;

  @NonNull
  public final TextView tvPhotoTemplateCropTitle;

  /**
   * The view bound to this id must be an ElementBottomMenuView, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ElementBottomMenuView vPhotoPainterCropTopBar;

  /**
   * Private: only bind calls this, after every argument has been checked for null.
   */
  private IclMarkCropImageRuleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llPhotoTemplateCropRule, @NonNull RelativeLayout rlBottomLayout,
      @NonNull RotateRuleView rrvPhotoTemplateCropRotateDegree,
      @NonNull RecyclerView rvPhotoTemplateCropRatioMenu, @NonNull TextView tvBottomTitle,
      @NonNull ImageView tvPhotoTemplateCropMirror, @NonNull ImageView tvPhotoTemplateCropRotate,
      @NonNull TextView tvPhotoTemplateCropTitle,
      @NonNull ElementBottomMenuView vPhotoPainterCropTopBar) {
    this.rootView = rootView;
    this.llPhotoTemplateCropRule = llPhotoTemplateCropRule;
    this.rlBottomLayout = rlBottomLayout;
    this.rrvPhotoTemplateCropRotateDegree = rrvPhotoTemplateCropRotateDegree;
    this.rvPhotoTemplateCropRatioMenu = rvPhotoTemplateCropRatioMenu;
    this.tvBottomTitle = tvBottomTitle;
    this.tvPhotoTemplateCropMirror = tvPhotoTemplateCropMirror;
    this.tvPhotoTemplateCropRotate = tvPhotoTemplateCropRotate;
    this.tvPhotoTemplateCropTitle = tvPhotoTemplateCropTitle;
    this.vPhotoPainterCropTopBar = vPhotoPainterCropTopBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IclMarkCropImageRuleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IclMarkCropImageRuleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params. Attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.icl_mark_crop_image_rule_layout, parent, false);
    // parent must be non-null when this is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IclMarkCropImageRuleLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view, so control
    // skips the return and reaches the throw.
    missingId: {
      // Lookups run in field order. If this view and the RotateRuleView are both missing, only
      // this id is reported.
      id = R.id.ll_photo_template_crop_rule;
      LinearLayout llPhotoTemplateCropRule = rootView.findViewById(id);
      if (llPhotoTemplateCropRule == null) {
        break missingId;
      }

      // Taken from the root, so nothing can fail here. No break follows, so the id left over from
      // the previous lookup is never reported.
      RelativeLayout rlBottomLayout = (RelativeLayout) rootView;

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

      id = R.id.tv_bottom_title;
      TextView tvBottomTitle = rootView.findViewById(id);
      if (tvBottomTitle == null) {
        break missingId;
      }

      id = R.id.tv_photo_template_crop_mirror;
      ImageView tvPhotoTemplateCropMirror = rootView.findViewById(id);
      if (tvPhotoTemplateCropMirror == null) {
        break missingId;
      }

      id = R.id.tv_photo_template_crop_rotate;
      ImageView tvPhotoTemplateCropRotate = rootView.findViewById(id);
      if (tvPhotoTemplateCropRotate == null) {
        break missingId;
      }

      id = R.id.tv_photo_template_crop_title;
      TextView tvPhotoTemplateCropTitle = rootView.findViewById(id);
      if (tvPhotoTemplateCropTitle == null) {
        break missingId;
      }

      id = R.id.v_photo_painter_crop_top_bar;
      ElementBottomMenuView vPhotoPainterCropTopBar = rootView.findViewById(id);
      if (vPhotoPainterCropTopBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout again, so rootView and rlBottomLayout end up as the
      // same view.
      return new IclMarkCropImageRuleLayoutBinding((RelativeLayout) rootView,
          llPhotoTemplateCropRule, rlBottomLayout, rrvPhotoTemplateCropRotateDegree,
          rvPhotoTemplateCropRatioMenu, tvBottomTitle, tvPhotoTemplateCropMirror,
          tvPhotoTemplateCropRotate, tvPhotoTemplateCropTitle, vPhotoPainterCropTopBar);
    }
    // Converts id to package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
