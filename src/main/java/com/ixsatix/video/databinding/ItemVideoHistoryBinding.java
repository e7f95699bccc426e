/*
 * Wraps the item_video_history layout, whose root is a RelativeLayout, and exposes its three image
 * views, a delete icon and three text views as final fields. The inflate overloads chain into
 * bind. The single-argument form inflates without a parent, while the three-argument form inflates
 * against parent and attaches afterwards if asked. bind resolves the seven ids in declaration
 * order and either builds the binding or throws, naming the first id it could not find.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemVideoHistoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IxsatixImageView givBottomMask;

  @NonNull
  public final IxsatixImageView givTopMask;

  @NonNull
  public final IxsatixImageView ivCover;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvException;

  @NonNull
  public final TextView tvUpdateTime;

  private ItemVideoHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull IxsatixImageView givBottomMask, @NonNull IxsatixImageView givTopMask,
      @NonNull IxsatixImageView ivCover, @NonNull ImageView ivDelete, @NonNull TextView tvDuration,
      @NonNull TextView tvException, @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.givBottomMask = givBottomMask;
    this.givTopMask = givTopMask;
    this.ivCover = ivCover;
    this.ivDelete = ivDelete;
    this.tvDuration = tvDuration;
    this.tvException = tvException;
    this.tvUpdateTime = tvUpdateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than parent, which is what bind
    // needs; parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.item_video_history, parent, false);
    // Calling inflate(inflater, null, true) would throw here, because parent is dereferenced
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // The label lets any missing view skip straight past the return to the exception, carrying in
    // id the last id tried. When all seven views are present, the block returns and the throw is
    // never reached.
    missingId: {
      id = R.id.giv_bottom_mask;
      IxsatixImageView givBottomMask = rootView.findViewById(id);
      if (givBottomMask == null) {
        break missingId;
      }

      id = R.id.giv_top_mask;
      IxsatixImageView givTopMask = rootView.findViewById(id);
      if (givTopMask == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      IxsatixImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_exception;
      TextView tvException = rootView.findViewById(id);
      if (tvException == null) {
        break missingId;
      }

      id = R.id.tv_update_time;
      TextView tvUpdateTime = rootView.findViewById(id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout.
      return new ItemVideoHistoryBinding((RelativeLayout) rootView, givBottomMask, givTopMask,
          ivCover, ivDelete, tvDuration, tvException, tvUpdateTime);
    }
    // The name is resolved through the root's Resources, so the message holds a readable resource
    // name instead of a raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
