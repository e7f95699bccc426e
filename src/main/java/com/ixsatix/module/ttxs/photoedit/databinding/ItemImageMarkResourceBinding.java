/*
 * Binds the item_image_mark_resource layout, a RelativeLayout root with seven required children:
 * two FrameLayouts, three image views, a MaterialProgressBar and a plain View. The inflate
 * overloads produce the root and pass it to bind. bind looks up the children in a fixed order and
 * builds the instance only after all seven are found. The first null lookup ends the process with
 * a NullPointerException that names that id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemImageMarkResourceBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts its argument to RelativeLayout, so it must receive the
   * layout's root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flImageMarkResourceLoading;

  @NonNull
  public final FrameLayout flImageMarkResourceSelectedCover;

  @NonNull
  public final ImageView ivImageMarkDeleteCheck;

  @NonNull
  public final IxsatixImageView ivImageMarkResource;

  @NonNull
  public final ImageView ivImageMarkResourceVip;

  /**
   * findViewById infers its return type from this field's type, so the widget declared in the
   * layout under this id must be a MaterialProgressBar. Otherwise the assignment in bind throws a
   * ClassCastException.
   */
  @NonNull
  public final MaterialProgressBar pbImageMarkResourceLoading;

  @NonNull
  public final View vImageMarkResourceSelectedCover;

  private ItemImageMarkResourceBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flImageMarkResourceLoading,
      @NonNull FrameLayout flImageMarkResourceSelectedCover,
      @NonNull ImageView ivImageMarkDeleteCheck,
      @NonNull IxsatixImageView ivImageMarkResource,
      @NonNull ImageView ivImageMarkResourceVip,
      @NonNull MaterialProgressBar pbImageMarkResourceLoading,
      @NonNull View vImageMarkResourceSelectedCover) {
    this.rootView = rootView;
    this.flImageMarkResourceLoading = flImageMarkResourceLoading;
    this.flImageMarkResourceSelectedCover = flImageMarkResourceSelectedCover;
    this.ivImageMarkDeleteCheck = ivImageMarkDeleteCheck;
    this.ivImageMarkResource = ivImageMarkResource;
    this.ivImageMarkResourceVip = ivImageMarkResourceVip;
    this.pbImageMarkResourceLoading = pbImageMarkResourceLoading;
    this.vImageMarkResourceSelectedCover = vImageMarkResourceSelectedCover;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageMarkResourceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params, and the view is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageMarkResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. With attachToRoot true, inflate would return the
    // parent, and bind would search and cast the wrong view. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_image_mark_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageMarkResourceBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // The checks run in field order, so only the first absent view is reported. Example: if
    // iv_image_mark_resource_vip and v_image_mark_resource_selected_cover are both absent, the
    // first four lookups pass, id is set to the vip id, and the break skips the rest, so the
    // message names only that id.
    missingId: {
      id = R.id.fl_image_mark_resource_loading;
      FrameLayout flImageMarkResourceLoading = rootView.findViewById(id);
      if (flImageMarkResourceLoading == null) {
        break missingId;
      }

      id = R.id.fl_image_mark_resource_selected_cover;
      FrameLayout flImageMarkResourceSelectedCover = rootView.findViewById(id);
      if (flImageMarkResourceSelectedCover == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_delete_check;
      ImageView ivImageMarkDeleteCheck = rootView.findViewById(id);
      if (ivImageMarkDeleteCheck == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_resource;
      IxsatixImageView ivImageMarkResource = rootView.findViewById(id);
      if (ivImageMarkResource == null) {
        break missingId;
      }

      id = R.id.iv_image_mark_resource_vip;
      ImageView ivImageMarkResourceVip = rootView.findViewById(id);
      if (ivImageMarkResourceVip == null) {
        break missingId;
      }

      id = R.id.pb_image_mark_resource_loading;
      MaterialProgressBar pbImageMarkResourceLoading = rootView.findViewById(id);
      if (pbImageMarkResourceLoading == null) {
        break missingId;
      }

      id = R.id.v_image_mark_resource_selected_cover;
      View vImageMarkResourceSelectedCover = rootView.findViewById(id);
      if (vImageMarkResourceSelectedCover == null) {
        break missingId;
      }

      return new ItemImageMarkResourceBinding((RelativeLayout) rootView,
          flImageMarkResourceLoading, flImageMarkResourceSelectedCover, ivImageMarkDeleteCheck,
          ivImageMarkResource, ivImageMarkResourceVip, pbImageMarkResourceLoading,
          vImageMarkResourceSelectedCover);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
