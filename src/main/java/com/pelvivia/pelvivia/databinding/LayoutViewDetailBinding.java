/*
 * Binds layout_view_detail, a RelativeLayout root containing a ZoomImageView and a ZoomPreView.
 * The RelativeLayout1 field is the root itself rather than a child, so it and getRoot return the
 * same object. bind finds the two zoom views by id and throws a NullPointerException naming the
 * first one missing.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.uikit.widget.ZoomPreView;
import com.evrinia.daydaytobusiness.view.ZoomImageView;

public final class LayoutViewDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final ZoomImageView mZoomImageView;

  @NonNull
  public final ZoomPreView zoomImage;

  private LayoutViewDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull ZoomImageView mZoomImageView,
      @NonNull ZoomPreView zoomImage) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.mZoomImageView = mZoomImageView;
    this.zoomImage = zoomImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViewDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutViewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. If attachToParent is true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_view_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutViewDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before any id is checked. This assignment sets no id, so a later break always reports one
      // of the two zoom ids.
      RelativeLayout RelativeLayout1 = (RelativeLayout) rootView;

      id = R.id.mZoomImageView;
      ZoomImageView mZoomImageView = rootView.findViewById(id);
      if (mZoomImageView == null) {
        break missingId;
      }

      id = R.id.zoom_image;
      ZoomPreView zoomImage = rootView.findViewById(id);
      if (zoomImage == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as RelativeLayout1.
      return new LayoutViewDetailBinding((RelativeLayout) rootView, RelativeLayout1, mZoomImageView,
          zoomImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
