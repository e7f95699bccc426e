/*
 * Wraps the header_photo_edit_watermark_edit_content layout, whose root is a LinearLayout, and
 * exposes an IxsatixImageView, an ImageView and a nested LinearLayout as final fields. The inflate
 * overloads inflate the layout and hand its root to bind. bind finds the three children by id in
 * order and builds the instance only if all of them exist; otherwise it throws a
 * NullPointerException that names the first id it could not find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class HeaderPhotoEditWatermarkEditContentBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts its argument to LinearLayout, so it must receive the
   * layout's root rather than one of its children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView ivPhotoEditWatermarkEditContentLogoIcon;

  @NonNull
  public final ImageView ivPhotoEditWatermarkEditLogoCheckIc;

  @NonNull
  public final LinearLayout llPhotoEditWatermarkEditChangeLogo;

  private HeaderPhotoEditWatermarkEditContentBinding(@NonNull LinearLayout rootView,
      @NonNull IxsatixImageView ivPhotoEditWatermarkEditContentLogoIcon,
      @NonNull ImageView ivPhotoEditWatermarkEditLogoCheckIc,
      @NonNull LinearLayout llPhotoEditWatermarkEditChangeLogo) {
    this.rootView = rootView;
    this.ivPhotoEditWatermarkEditContentLogoIcon = ivPhotoEditWatermarkEditContentLogoIcon;
    this.ivPhotoEditWatermarkEditLogoCheckIc = ivPhotoEditWatermarkEditLogoCheckIc;
    this.llPhotoEditWatermarkEditChangeLogo = llPhotoEditWatermarkEditChangeLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPhotoEditWatermarkEditContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied, because there is no parent to
    // build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPhotoEditWatermarkEditContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false here so the call returns the inflated root. With true it would return
    // the parent, and bind would cast the parent instead. A true attachToParent needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.header_photo_edit_watermark_edit_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPhotoEditWatermarkEditContentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Example: if ll_photo_edit_watermark_edit_change_logo is absent, both image lookups pass, id
    // holds that third id at the break, and the exception message names it.
    missingId: {
      id = R.id.iv_photo_edit_watermark_edit_content_logo_icon;
      IxsatixImageView ivPhotoEditWatermarkEditContentLogoIcon = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditContentLogoIcon == null) {
        break missingId;
      }

      id = R.id.iv_photo_edit_watermark_edit_logo_check_ic;
      ImageView ivPhotoEditWatermarkEditLogoCheckIc = rootView.findViewById(id);
      if (ivPhotoEditWatermarkEditLogoCheckIc == null) {
        break missingId;
      }

      id = R.id.ll_photo_edit_watermark_edit_change_logo;
      LinearLayout llPhotoEditWatermarkEditChangeLogo = rootView.findViewById(id);
      if (llPhotoEditWatermarkEditChangeLogo == null) {
        break missingId;
      }

      return new HeaderPhotoEditWatermarkEditContentBinding((LinearLayout) rootView,
          ivPhotoEditWatermarkEditContentLogoIcon, ivPhotoEditWatermarkEditLogoCheckIc,
          llPhotoEditWatermarkEditChangeLogo);
    }
    // This line is reached only through a break, so id is the failing lookup. getResourceName
    // throws Resources.NotFoundException for an id these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
