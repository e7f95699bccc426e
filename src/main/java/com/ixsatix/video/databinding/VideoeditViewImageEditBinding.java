/*
 * Binds the videoedit_view_image_edit layout to typed fields: a LinearLayout root with an
 * ImageCropEditView, cancel and ok containers and a bottom menu TextView. The inflate overloads
 * create the root and delegate to bind, which also accepts a root inflated elsewhere. bind
 * resolves the four children in order and throws NullPointerException on the first one absent,
 * naming its id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.cover.widget.ImageCropEditView;

public final class VideoeditViewImageEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageCropEditView imageCropView;

  @NonNull
  public final LinearLayout llEditCancel;

  @NonNull
  public final LinearLayout llEditOk;

  @NonNull
  public final TextView tvBottomMenusText;

  private VideoeditViewImageEditBinding(@NonNull LinearLayout rootView,
      @NonNull ImageCropEditView imageCropView, @NonNull LinearLayout llEditCancel,
      @NonNull LinearLayout llEditOk, @NonNull TextView tvBottomMenusText) {
    this.rootView = rootView;
    this.imageCropView = imageCropView;
    this.llEditCancel = llEditCancel;
    this.llEditOk = llEditOk;
    this.tvBottomMenusText = tvBottomMenusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoeditViewImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root receives no parent layout params and stays unattached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoeditViewImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs to receive.
    View root = inflater.inflate(R.layout.videoedit_view_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoeditViewImageEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.image_crop_view;
      ImageCropEditView imageCropView = rootView.findViewById(id);
      if (imageCropView == null) {
        break missingId;
      }

      id = R.id.ll_edit_cancel;
      LinearLayout llEditCancel = rootView.findViewById(id);
      if (llEditCancel == null) {
        break missingId;
      }

      id = R.id.ll_edit_ok;
      LinearLayout llEditOk = rootView.findViewById(id);
      if (llEditOk == null) {
        break missingId;
      }

      id = R.id.tv_bottom_menus_text;
      TextView tvBottomMenusText = rootView.findViewById(id);
      if (tvBottomMenusText == null) {
        break missingId;
      }

      return new VideoeditViewImageEditBinding((LinearLayout) rootView, imageCropView, llEditCancel,
          llEditOk, tvBottomMenusText);
    }
    // Resolves the last id tried into a package:type/name string, so with ll_edit_ok absent the
    // message names ll_edit_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
