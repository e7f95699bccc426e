/*
 * Binds the item_daytosign_result layout. inflate builds the view tree, and bind resolves seven
 * required children by id into final fields. The caller gets one object whose getRoot returns the
 * ConstraintLayout root. bind checks the children in a fixed order and throws at the first absent
 * one, so a returned binding has every field non-null.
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

public final class ItemDaytosignResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnCopy;

  @NonNull
  public final AppCompatImageView btnDownload;

  @NonNull
  public final AppCompatImageView btnRefresh;

  @NonNull
  public final CardView cvImage;

  /**
   * Looked up under the id iv_iamge. The name must match the id used in bind, or that lookup
   * fails.
   */
  @NonNull
  public final IxsatixImageView ivIamge;

  @NonNull
  public final View vCenter;

  @NonNull
  public final View vMask;

  private ItemDaytosignResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnCopy, @NonNull AppCompatImageView btnDownload,
      @NonNull AppCompatImageView btnRefresh, @NonNull CardView cvImage,
      @NonNull IxsatixImageView ivIamge, @NonNull View vCenter, @NonNull View vMask) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnDownload = btnDownload;
    this.btnRefresh = btnRefresh;
    this.cvImage = cvImage;
    this.ivIamge = ivIamge;
    this.vCenter = vCenter;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaytosignResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for callers that have no container yet. The root is created detached
    // and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaytosignResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params for the root; attaching is done separately
    // below. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_daytosign_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDaytosignResultBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block early, with id naming the view that could not be found.
    missingId: {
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

      id = R.id.v_center;
      View vCenter = rootView.findViewById(id);
      if (vCenter == null) {
        break missingId;
      }

      id = R.id.v_mask;
      View vMask = rootView.findViewById(id);
      if (vMask == null) {
        break missingId;
      }

      // The root is cast without a check. A root of any other type throws ClassCastException here,
      // after all seven lookups have passed.
      return new ItemDaytosignResultBinding((ConstraintLayout) rootView, btnCopy, btnDownload,
          btnRefresh, cvImage, ivIamge, vCenter, vMask);
    }
    // Reports the missing view by resource name, not by raw int. A layout that drops btn_copy, for
    // example, fails at bind time instead of with a null field later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
