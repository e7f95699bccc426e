/*
 * Binds the videoedit_fragment_image_edit layout to typed fields: a LinearLayout root with close
 * and complete button containers and an ImageCropEditView. Either inflate overload produces a root
 * and hands it to bind. bind checks the three children in order and throws on the first one it
 * cannot find, so a successful result always has every field set.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.cover.widget.ImageCropEditView;

public final class VideoeditFragmentImageEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 取消按钮
   */
  @NonNull
  public final LinearLayout confirmCloseBtn;

  /**
   * 完成按钮
   */
  @NonNull
  public final LinearLayout confirmCompleteBtn;

  @NonNull
  public final ImageCropEditView imageCropView;

  private VideoeditFragmentImageEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout confirmCloseBtn, @NonNull LinearLayout confirmCompleteBtn,
      @NonNull ImageCropEditView imageCropView) {
    this.rootView = rootView;
    this.confirmCloseBtn = confirmCloseBtn;
    this.confirmCompleteBtn = confirmCompleteBtn;
    this.imageCropView = imageCropView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoeditFragmentImageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoeditFragmentImageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent is honoured by the explicit
    // addView below rather than by the inflater.
    View root = inflater.inflate(R.layout.videoedit_fragment_image_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoeditFragmentImageEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    // Breaking out of this block skips the return and falls through to the error, carrying the id
    // assigned just before the failed lookup.
    missingId: {
      id = R.id.confirm_close_btn;
      LinearLayout confirmCloseBtn = rootView.findViewById(id);
      if (confirmCloseBtn == null) {
        break missingId;
      }

      id = R.id.confirm_complete_btn;
      LinearLayout confirmCompleteBtn = rootView.findViewById(id);
      if (confirmCompleteBtn == null) {
        break missingId;
      }

      id = R.id.image_crop_view;
      // The generic findViewById call takes ImageCropEditView from the variable type, so a view of
      // another class under this id makes the assignment throw ClassCastException.
      ImageCropEditView imageCropView = rootView.findViewById(id);
      if (imageCropView == null) {
        break missingId;
      }

      return new VideoeditFragmentImageEditBinding((LinearLayout) rootView, confirmCloseBtn,
          confirmCompleteBtn, imageCropView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
