/*
 * Holds typed references to the views of the activity_edit_complete_share layout so callers skip
 * repeated lookups. inflate builds the view tree and hands its root to bind. bind finds each
 * required view by id, wraps the included title layout in its own CommonTitleLayoutBinding, and
 * passes everything to the private constructor. Instances come only from bind, so every public
 * field is non-null once one exists. A layout missing any of these ids makes bind throw instead of
 * returning a partly filled holder.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ActivityEditCompleteShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flVideoTemplate;

  @NonNull
  public final ImageView ivSaveSuccess;

  @NonNull
  public final ImageView ivVideoPreviewPlay;

  @NonNull
  public final IxsatixImageView ivVideoTemplate;

  @NonNull
  public final LinearLayout llFacebook;

  @NonNull
  public final LinearLayout llIns;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llTiktok;

  @NonNull
  public final LinearLayout llWhatsapp;

  @NonNull
  public final RelativeLayout rlSaveTip;

  @NonNull
  public final RelativeLayout rlTemplate;

  /**
   * A nested binding rather than a View, so title widgets are reached through the fields of
   * CommonTitleLayoutBinding instead of by casting.
   */
  @NonNull
  public final CommonTitleLayoutBinding titleRoot;

  @NonNull
  public final ViewPager vpImageTemplate;

  /**
   * Private, so bind is the only way in; it passes an argument here only after finding that view
   * in the layout.
   */
  private ActivityEditCompleteShareBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flVideoTemplate, @NonNull ImageView ivSaveSuccess,
      @NonNull ImageView ivVideoPreviewPlay, @NonNull IxsatixImageView ivVideoTemplate,
      @NonNull LinearLayout llFacebook, @NonNull LinearLayout llIns, @NonNull LinearLayout llMore,
      @NonNull LinearLayout llShare, @NonNull LinearLayout llTiktok, @NonNull LinearLayout llWhatsapp,
      @NonNull RelativeLayout rlSaveTip, @NonNull RelativeLayout rlTemplate,
      @NonNull CommonTitleLayoutBinding titleRoot, @NonNull ViewPager vpImageTemplate) {
    this.rootView = rootView;
    this.flVideoTemplate = flVideoTemplate;
    this.ivSaveSuccess = ivSaveSuccess;
    this.ivVideoPreviewPlay = ivVideoPreviewPlay;
    this.ivVideoTemplate = ivVideoTemplate;
    this.llFacebook = llFacebook;
    this.llIns = llIns;
    this.llMore = llMore;
    this.llShare = llShare;
    this.llTiktok = llTiktok;
    this.llWhatsapp = llWhatsapp;
    this.rlSaveTip = rlSaveTip;
    this.rlTemplate = rlTemplate;
    this.titleRoot = titleRoot;
    this.vpImageTemplate = vpImageTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCompleteShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to size against;
    // use the three-argument form when the view will sit inside a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCompleteShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root's layout params are built for that
    // parent type, while attaching stays under this method's control.
    View root = inflater.inflate(R.layout.activity_edit_complete_share, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent then throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCompleteShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the view that
    // was missing. The lookups run in this fixed order, so if two views are absent, only the
    // earlier one is reported.
    missingId: {
      id = R.id.fl_video_template;
      FrameLayout flVideoTemplate = rootView.findViewById(id);
      if (flVideoTemplate == null) {
        break missingId;
      }

      id = R.id.iv_save_success;
      ImageView ivSaveSuccess = rootView.findViewById(id);
      if (ivSaveSuccess == null) {
        break missingId;
      }

      id = R.id.iv_video_preview_play;
      ImageView ivVideoPreviewPlay = rootView.findViewById(id);
      if (ivVideoPreviewPlay == null) {
        break missingId;
      }

      id = R.id.iv_video_template;
      IxsatixImageView ivVideoTemplate = rootView.findViewById(id);
      if (ivVideoTemplate == null) {
        break missingId;
      }

      id = R.id.ll_facebook;
      LinearLayout llFacebook = rootView.findViewById(id);
      if (llFacebook == null) {
        break missingId;
      }

      id = R.id.ll_ins;
      LinearLayout llIns = rootView.findViewById(id);
      if (llIns == null) {
        break missingId;
      }

      id = R.id.ll_more;
      LinearLayout llMore = rootView.findViewById(id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = rootView.findViewById(id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.ll_tiktok;
      LinearLayout llTiktok = rootView.findViewById(id);
      if (llTiktok == null) {
        break missingId;
      }

      id = R.id.ll_whatsapp;
      LinearLayout llWhatsapp = rootView.findViewById(id);
      if (llWhatsapp == null) {
        break missingId;
      }

      id = R.id.rl_save_tip;
      RelativeLayout rlSaveTip = rootView.findViewById(id);
      if (rlSaveTip == null) {
        break missingId;
      }

      id = R.id.rl_template;
      RelativeLayout rlTemplate = rootView.findViewById(id);
      if (rlTemplate == null) {
        break missingId;
      }

      id = R.id.title_root;
      View titleRoot = rootView.findViewById(id);
      if (titleRoot == null) {
        break missingId;
      }
      // The include is found as a plain View and then bound. CommonTitleLayoutBinding.bind does
      // its own checks and can throw for views missing inside the include, even when every id here
      // exists.
      CommonTitleLayoutBinding binding_titleRoot = CommonTitleLayoutBinding.bind(titleRoot);

      id = R.id.vp_image_template;
      ViewPager vpImageTemplate = rootView.findViewById(id);
      if (vpImageTemplate == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root class throws
      // ClassCastException here, after all lookups have passed.
      return new ActivityEditCompleteShareBinding((LinearLayout) rootView, flVideoTemplate,
          ivSaveSuccess, ivVideoPreviewPlay, ivVideoTemplate, llFacebook, llIns, llMore, llShare,
          llTiktok, llWhatsapp, rlSaveTip, rlTemplate, binding_titleRoot, vpImageTemplate);
    }
    // getResourceName gives the full package:id/name form, for example one ending in id/ll_share,
    // so the exception names the view rather than printing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
