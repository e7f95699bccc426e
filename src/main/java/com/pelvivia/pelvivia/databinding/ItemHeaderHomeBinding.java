/*
 * Binds the item_header_home layout: a LinearLayout root with an inner LinearLayout and three
 * ExposureIxsatixImageView children. The inflate overloads inflate the layout and pass the root to
 * bind. bind looks up header_ll, iv_jigsaw, iv_picture_mark and iv_video in that order, and stops
 * at the first one missing with a NullPointerException that names it.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureIxsatixImageView;

public final class ItemHeaderHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLl;

  @NonNull
  public final ExposureIxsatixImageView ivJigsaw;

  @NonNull
  public final ExposureIxsatixImageView ivPictureMark;

  @NonNull
  public final ExposureIxsatixImageView ivVideo;

  private ItemHeaderHomeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headerLl,
      @NonNull ExposureIxsatixImageView ivJigsaw,
      @NonNull ExposureIxsatixImageView ivPictureMark,
      @NonNull ExposureIxsatixImageView ivVideo) {
    this.rootView = rootView;
    this.headerLl = headerLl;
    this.ivJigsaw = ivJigsaw;
    this.ivPictureMark = ivPictureMark;
    this.ivVideo = ivVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, which bind needs
    // for its cast. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_header_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderHomeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break reports the exact view not found. For
    // example, if header_ll and iv_jigsaw exist but iv_picture_mark does not, the message names
    // iv_picture_mark and iv_video is never searched. Only the first missing view is reported,
    // even if several are absent.
    missingId: {
      id = R.id.header_ll;
      LinearLayout headerLl = rootView.findViewById(id);
      if (headerLl == null) {
        break missingId;
      }

      id = R.id.iv_jigsaw;
      ExposureIxsatixImageView ivJigsaw = rootView.findViewById(id);
      if (ivJigsaw == null) {
        break missingId;
      }

      id = R.id.iv_picture_mark;
      ExposureIxsatixImageView ivPictureMark = rootView.findViewById(id);
      if (ivPictureMark == null) {
        break missingId;
      }

      id = R.id.iv_video;
      ExposureIxsatixImageView ivVideo = rootView.findViewById(id);
      if (ivVideo == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so missing children are reported
      // before a root that is not a LinearLayout.
      return new ItemHeaderHomeBinding((LinearLayout) rootView, headerLl, ivJigsaw, ivPictureMark,
          ivVideo);
    }
    // getResourceName turns the stored numeric ID into its readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
