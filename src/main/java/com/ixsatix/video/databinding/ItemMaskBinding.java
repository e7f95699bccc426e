/*
 * Binds item_mask, a FrameLayout root with a CirclePercentView, a FrameLayout and three
 * ImageViews, giving callers direct references instead of repeated findViewById calls. inflate
 * creates the view tree and hands its root to bind. bind resolves all five children in a fixed
 * order and either returns a binding holding them or throws.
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

import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.video.R;

public final class ItemMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CirclePercentView downloadProgress;

  @NonNull
  public final FrameLayout downloadView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView videoMark;

  @NonNull
  public final ImageView vipMark;

  /**
   * Private; every instance comes from bind, after each reference has been checked non-null.
   */
  private ItemMaskBinding(@NonNull FrameLayout rootView,
      @NonNull CirclePercentView downloadProgress, @NonNull FrameLayout downloadView,
      @NonNull ImageView imageView, @NonNull ImageView videoMark, @NonNull ImageView vipMark) {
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
  public static ItemMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed for layout params but the view is not attached, so the returned root is
    // always the item itself. Attaching afterwards keeps bind working on that root.
    View root = inflater.inflate(R.layout.item_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaskBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order downloadProgress, downloadView, imageView, videoMark, vipMark. The
    // first null breaks out with id still set to that view's ID, so later views are not searched.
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
      ImageView imageView = rootView.findViewById(id);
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

      return new ItemMaskBinding((FrameLayout) rootView, downloadProgress, downloadView, imageView,
          videoMark, vipMark);
    }
    // Converts the failing ID to its full resource name so the NullPointerException message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
