/*
 * View binding for a layout with a ConstraintLayout root. It holds references to eleven child
 * views that must all exist. inflate inflates the layout, optionally adds it to a parent, and
 * passes the root to bind. bind finds each child by id, checking them in a fixed order, and builds
 * the binding only when all are found. Otherwise it throws a NullPointerException naming the first
 * id it could not find.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Every field is final and set once by the private constructor, so instances can be created only
 * through bind.
 */
public final class ActivityDayToSign1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatImageView btnCopy;

  @NonNull
  public final AppCompatImageView btnDownload;

  @NonNull
  public final AppCompatImageView btnGeneral;

  @NonNull
  public final AppCompatImageView btnTrending;

  @NonNull
  public final ConstraintLayout clAllClassify;

  @NonNull
  public final CardView cvImage;

  @NonNull
  public final IxsatixImageView ivIamge;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * vCenter and vCenter1 are typed as plain View, so any view class with those ids satisfies bind.
   */
  @NonNull
  public final View vCenter;

  @NonNull
  public final View vCenter1;

  private ActivityDayToSign1Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnClose, @NonNull AppCompatImageView btnCopy,
      @NonNull AppCompatImageView btnDownload, @NonNull AppCompatImageView btnGeneral,
      @NonNull AppCompatImageView btnTrending, @NonNull ConstraintLayout clAllClassify,
      @NonNull CardView cvImage, @NonNull IxsatixImageView ivIamge,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull View vCenter,
      @NonNull View vCenter1) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCopy = btnCopy;
    this.btnDownload = btnDownload;
    this.btnGeneral = btnGeneral;
    this.btnTrending = btnTrending;
    this.clAllClassify = clAllClassify;
    this.cvImage = cvImage;
    this.ivIamge = ivIamge;
    this.toolbarLayout = toolbarLayout;
    this.vCenter = vCenter;
    this.vCenter1 = vCenter1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDayToSign1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDayToSign1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent so layout params can be resolved, but never attaches there. If
    // attachToParent is true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.activity_day_to_sign1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDayToSign1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return. Control then falls through to the
    // throw with id still holding the lookup that failed.
    missingId: {
      id = R.id.btn_close;
      AppCompatImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        // The checks stop at the first missing view. For example, if btn_close exists but btn_copy
        // does not, id is left as R.id.btn_copy and no later ids are checked.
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

      id = R.id.btn_general;
      AppCompatImageView btnGeneral = rootView.findViewById(id);
      if (btnGeneral == null) {
        break missingId;
      }

      id = R.id.btn_trending;
      AppCompatImageView btnTrending = rootView.findViewById(id);
      if (btnTrending == null) {
        break missingId;
      }

      id = R.id.cl_all_classify;
      ConstraintLayout clAllClassify = rootView.findViewById(id);
      if (clAllClassify == null) {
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

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.v_center;
      View vCenter = rootView.findViewById(id);
      if (vCenter == null) {
        break missingId;
      }

      id = R.id.v_center1;
      View vCenter1 = rootView.findViewById(id);
      if (vCenter1 == null) {
        break missingId;
      }

      // This is reached only when all eleven lookups found a view. The root is cast to
      // ConstraintLayout here, so a root of another type throws ClassCastException.
      return new ActivityDayToSign1Binding((ConstraintLayout) rootView, btnClose, btnCopy,
          btnDownload, btnGeneral, btnTrending, clAllClassify, cvImage, ivIamge, toolbarLayout,
          vCenter, vCenter1);
    }
    // getResourceName turns the numeric id into its full resource name. The message can then read,
    // for example, "Missing required view with ID: " followed by the name of btn_copy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
