/*
 * Binds item_material to typed references for a download progress ring, a download overlay, an
 * image view and two mark icons, all under a FrameLayout root. The one-argument inflate passes a
 * null parent to the three-argument form, which inflates and calls bind. Only bind does lookup and
 * validation, so binding an existing view goes through the same checks.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.video.R;

/**
 * Holds only final references, and getRoot returns the same FrameLayout every time.
 */
public final class ItemMaterialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CirclePercentView downloadProgress;

  @NonNull
  public final FrameLayout downloadView;

  @NonNull
  public final IxsatixImageView imageView;

  @NonNull
  public final ImageView videoMark;

  @NonNull
  public final ImageView vipMark;

  private ItemMaterialBinding(@NonNull FrameLayout rootView,
      @NonNull CirclePercentView downloadProgress, @NonNull FrameLayout downloadView,
      @NonNull IxsatixImageView imageView, @NonNull ImageView videoMark,
      @NonNull ImageView vipMark) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.downloadView = downloadView;
    this.imageView = imageView;
    this.videoMark = videoMark;
    this.vipMark = vipMark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater, so the inflated root, not the
    // parent, reaches bind.
    View root = inflater.inflate(R.layout.item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each findViewById, so a break leaves the first missing view's ID in
    // it. For example, a layout lacking videoMark passes three lookups, stops at videoMark and
    // never checks vipMark.
    missingId: {
      id = R.id.downloadProgress;
      CirclePercentView downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.downloadView;
      FrameLayout downloadView = rootView.findViewById(id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.imageView;
      // The result is assigned to IxsatixImageView, so a view of another class under this ID
      // throws ClassCastException instead of reaching the null check.
      IxsatixImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.videoMark;
      ImageView videoMark = rootView.findViewById(id);
      if (videoMark == null) {
        break missingId;
      }

      id = R.id.vipMark;
      ImageView vipMark = rootView.findViewById(id);
      if (vipMark == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind is given a view that is not a
      // FrameLayout.
      return new ItemMaterialBinding((FrameLayout) rootView, downloadProgress, downloadView,
          imageView, videoMark, vipMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
