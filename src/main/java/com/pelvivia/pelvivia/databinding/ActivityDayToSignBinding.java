/*
 * Binds the views of the activity_day_to_sign layout to typed fields so callers can use them
 * without their own lookups. inflate builds the view tree from the layout and hands its root to
 * bind. bind looks up each required child by id in a fixed order, then either returns a filled
 * instance or throws naming the first id it could not find. Every field is final and set once by
 * the private constructor, so a returned instance always holds every view.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.widget.StatusBarView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ActivityDayToSignBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns. bind passes this same object as rootView too, so both
   * fields point to one view.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView btnAdd;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatImageView btnCopy;

  @NonNull
  public final AppCompatImageView btnDownload;

  @NonNull
  public final AppCompatImageView btnRefresh;

  @NonNull
  public final ConstraintLayout clGuide;

  @NonNull
  public final ConstraintLayout clImageLayout;

  @NonNull
  public final CardView cvImage;

  @NonNull
  public final IxsatixImageView ivIamge;

  /**
   * This field is not found by id. bind fills it with the root itself, cast to ConstraintLayout,
   * so it is the same object as rootLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAllClassify;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final IxsatixTextView tvFeedback;

  @NonNull
  public final View vCenter;

  @NonNull
  public final View vGuide;

  @NonNull
  public final View vMask;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private ActivityDayToSignBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatImageView btnAdd, @NonNull AppCompatImageView btnClose,
      @NonNull AppCompatImageView btnCopy, @NonNull AppCompatImageView btnDownload,
      @NonNull AppCompatImageView btnRefresh, @NonNull ConstraintLayout clGuide,
      @NonNull ConstraintLayout clImageLayout, @NonNull CardView cvImage,
      @NonNull IxsatixImageView ivIamge, @NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAllClassify, @NonNull StatusBarView statusBarView,
      @NonNull Toolbar toolbar, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull IxsatixTextView tvFeedback, @NonNull View vCenter, @NonNull View vGuide,
      @NonNull View vMask) {
    this.rootLayout = rootLayout;
    this.btnAdd = btnAdd;
    this.btnClose = btnClose;
    this.btnCopy = btnCopy;
    this.btnDownload = btnDownload;
    this.btnRefresh = btnRefresh;
    this.clGuide = clGuide;
    this.clImageLayout = clImageLayout;
    this.cvImage = cvImage;
    this.ivIamge = ivIamge;
    this.rootView = rootView;
    this.rvAllClassify = rvAllClassify;
    this.statusBarView = statusBarView;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.tvFeedback = tvFeedback;
    this.vCenter = vCenter;
    this.vGuide = vGuide;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top of the layout tree, which is the same view that bind was given.
    return rootLayout;
  }

  @NonNull
  public static ActivityDayToSignBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached,
    // so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDayToSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attachToRoot false, because with true LayoutInflater returns the
    // parent instead of the layout root, and bind needs the layout root. Passing the parent still
    // lets the root take layout params from it.
    View root = inflater.inflate(R.layout.activity_day_to_sign, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDayToSignBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup that returns null breaks out of this labeled block. That skips the return and
    // lands on the throw below, with id still holding the id that failed.
    missingId: {
      id = R.id.btn_add;
      AppCompatImageView btnAdd = rootView.findViewById(id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_close;
      AppCompatImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      AppCompatImageView btnCopy = rootView.findViewById(id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_download;
      AppCompatImageView btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      AppCompatImageView btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.cl_guide;
      ConstraintLayout clGuide = rootView.findViewById(id);
      if (clGuide == null) {
        break missingId;
      }

      id = R.id.cl_image_layout;
      ConstraintLayout clImageLayout = rootView.findViewById(id);
      if (clImageLayout == null) {
        break missingId;
      }

      id = R.id.cv_image;
      CardView cvImage = rootView.findViewById(id);
      if (cvImage == null) {
        break missingId;
      }

      id = R.id.iv_iamge;
      IxsatixImageView ivIamge = rootView.findViewById(id);
      if (ivIamge == null) {
        break missingId;
      }

      // The root is cast here rather than looked up. If the layout root is not a ConstraintLayout,
      // this throws ClassCastException before the remaining lookups run.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.rv_all_classify;
      RecyclerView rvAllClassify = rootView.findViewById(id);
      if (rvAllClassify == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      StatusBarView statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      IxsatixTextView tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.v_center;
      View vCenter = rootView.findViewById(id);
      if (vCenter == null) {
        break missingId;
      }

      id = R.id.v_guide;
      View vGuide = rootView.findViewById(id);
      if (vGuide == null) {
        break missingId;
      }

      id = R.id.v_mask;
      View vMask = rootView.findViewById(id);
      if (vMask == null) {
        break missingId;
      }

      // Reaching this line means every lookup found a view, so every constructor argument is
      // non-null. The same root is passed twice, once as rootLayout and once as rootView2.
      return new ActivityDayToSignBinding((ConstraintLayout) rootView, btnAdd, btnClose, btnCopy,
          btnDownload, btnRefresh, clGuide, clImageLayout, cvImage, ivIamge, rootView2,
          rvAllClassify, statusBarView, toolbar, toolbarLayout, tvFeedback, vCenter, vGuide,
          vMask);
    }
    // getResourceName gives the full name in package:type/entry form. For example, a missing
    // btn_add yields a name ending in id/btn_add, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, which keeps the @NonNull contract of both bind and
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
