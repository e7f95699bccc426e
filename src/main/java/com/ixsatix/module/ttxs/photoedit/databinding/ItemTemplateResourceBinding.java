/*
 * Binds the item_template_resource layout: a FrameLayout root with a loading container, two image
 * views, a MaterialProgressBar and two plain Views. bind finds all six children by ID in
 * declaration order. It returns a holder only if every child exists; otherwise it throws
 * NullPointerException naming the first absent ID. Callers then reach each child through final
 * fields with no further lookups.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemTemplateResourceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flImageMarkResourceLoading;

  @NonNull
  public final ImageView ivImageMarkCustomVip;

  @NonNull
  public final ImageView ivImageMarkResource;

  /**
   * The view with this ID must actually be a MaterialProgressBar. findViewById's generic result is
   * cast on assignment in bind, so another type throws ClassCastException there.
   */
  @NonNull
  public final MaterialProgressBar pbImageMarkResourceLoading;

  /**
   * viewFrame and viewSelect are kept as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View viewFrame;

  @NonNull
  public final View viewSelect;

  private ItemTemplateResourceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flImageMarkResourceLoading, @NonNull ImageView ivImageMarkCustomVip,
      @NonNull ImageView ivImageMarkResource,
      @NonNull MaterialProgressBar pbImageMarkResourceLoading, @NonNull View viewFrame,
      @NonNull View viewSelect) {
    this.rootView = rootView;
    this.flImageMarkResourceLoading = flImageMarkResourceLoading;
    this.ivImageMarkCustomVip = ivImageMarkCustomVip;
    this.ivImageMarkResource = ivImageMarkResource;
    this.pbImageMarkResourceLoading = pbImageMarkResourceLoading;
    this.viewFrame = viewFrame;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateResourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the FrameLayout root is returned. Attaching is an explicit addView that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_template_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateResourceBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in a fixed order: fl_image_mark_resource_loading, iv_image_mark_custom_vip,
    // iv_image_mark_resource, pb_image_mark_resource_loading, view_frame, view_select. id is
    // overwritten before each one. If iv_image_mark_resource is absent, the first two lookups have
    // already passed, and the error names iv_image_mark_resource without checking the last three.
    missingId: {
      id = R.id.fl_image_mark_resource_loading;
      FrameLayout flImageMarkResourceLoading = rootView.findViewById(id);
      if (flImageMarkResourceLoading == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_custom_vip;
      ImageView ivImageMarkCustomVip = rootView.findViewById(id);
      if (ivImageMarkCustomVip == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_resource;
      ImageView ivImageMarkResource = rootView.findViewById(id);
      if (ivImageMarkResource == null) {
        break missingId;
      }

      id = R.id.pb_image_mark_resource_loading;
      MaterialProgressBar pbImageMarkResourceLoading = rootView.findViewById(id);
      if (pbImageMarkResourceLoading == null) {
        break missingId;
      }

      id = R.id.view_frame;
      View viewFrame = rootView.findViewById(id);
      if (viewFrame == null) {
        break missingId;
      }

      id = R.id.view_select;
      View viewSelect = rootView.findViewById(id);
      if (viewSelect == null) {
        break missingId;
      }

      return new ItemTemplateResourceBinding((FrameLayout) rootView, flImageMarkResourceLoading,
          ivImageMarkCustomVip, ivImageMarkResource, pbImageMarkResourceLoading, viewFrame,
          viewSelect);
    }
    // Resolves the failing ID to its resource name for the message. The exception type is
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
