/*
 * Binds the item_create_header layout, a ConstraintLayout root holding a IxsatixImageView variant,
 * a nested ConstraintLayout, four ImageViews, a RecyclerView and a plain View. Callers either
 * inflate, which creates the tree and calls bind, or call bind on an existing tree. bind resolves
 * all eight IDs in declaration order and aborts at the first one not found. As a result, the
 * private constructor only ever receives non-null views.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureIxsatixImageView;

public final class ItemCreateHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExposureIxsatixImageView btnCutout;

  /**
   * A nested ConstraintLayout that is distinct from the root, though both are of the same type.
   */
  @NonNull
  public final ConstraintLayout btnTools;

  @NonNull
  public final ImageView ivCollage;

  @NonNull
  public final ImageView ivDaily;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivVideo;

  /**
   * Only the reference is bound; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView rvBanner;

  @NonNull
  public final View vLine;

  private ItemCreateHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExposureIxsatixImageView btnCutout, @NonNull ConstraintLayout btnTools,
      @NonNull ImageView ivCollage, @NonNull ImageView ivDaily, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivVideo, @NonNull RecyclerView rvBanner, @NonNull View vLine) {
    this.rootView = rootView;
    this.btnCutout = btnCutout;
    this.btnTools = btnTools;
    this.ivCollage = ivCollage;
    this.ivDaily = ivDaily;
    this.ivPhoto = ivPhoto;
    this.ivVideo = ivVideo;
    this.rvBanner = rvBanner;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach off, the inflater returns the header's own root. When attachToParent is true, a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_create_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress, so the message after a break names exactly one view.
    // For example, if iv_photo and rv_banner are both absent, only iv_photo is reported.
    missingId: {
      id = R.id.btn_cutout;
      ExposureIxsatixImageView btnCutout = rootView.findViewById(id);
      if (btnCutout == null) {
        break missingId;
      }

      id = R.id.btn_tools;
      // findViewById searches every descendant, not only direct children. If an ID appears more
      // than once, the first match in the traversal is the one bound.
      ConstraintLayout btnTools = rootView.findViewById(id);
      if (btnTools == null) {
        break missingId;
      }

      id = R.id.iv_collage;
      ImageView ivCollage = rootView.findViewById(id);
      if (ivCollage == null) {
        break missingId;
      }

      id = R.id.iv_daily;
      ImageView ivDaily = rootView.findViewById(id);
      if (ivDaily == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ImageView ivVideo = rootView.findViewById(id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.rv_banner;
      RecyclerView rvBanner = rootView.findViewById(id);
      if (rvBanner == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = rootView.findViewById(id);
      if (vLine == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // after all lookups succeed.
      return new ItemCreateHeaderBinding((ConstraintLayout) rootView, btnCutout, btnTools, ivCollage,
          ivDaily, ivPhoto, ivVideo, rvBanner, vLine);
    }
    // getResourceName turns the stored numeric ID into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
