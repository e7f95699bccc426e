/*
 * Binds the pad variant of the function bottom bar, a separate layout resource exposing the same
 * cancel, confirm, reset and title text views under the same ids. inflate attaches the layout's
 * content to the given parent and binds that parent, so the binding's root is the caller's
 * container. Lookups run in a fixed order, and the first absent view ends binding with a
 * NullPointerException naming its id.
 */
package com.ixsatix.module.photo.crop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.R;

public final class ViewPhotoEditPadFunctionBottomBarBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; via inflate this is the parent ViewGroup.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvPhotoEditBottomCancel;

  @NonNull
  public final TextView tvPhotoEditBottomConfirm;

  @NonNull
  public final TextView tvPhotoEditBottomReset;

  @NonNull
  public final TextView tvPhotoEditBottomTitle;

  private ViewPhotoEditPadFunctionBottomBarBinding(@NonNull View rootView,
      @NonNull TextView tvPhotoEditBottomCancel, @NonNull TextView tvPhotoEditBottomConfirm,
      @NonNull TextView tvPhotoEditBottomReset, @NonNull TextView tvPhotoEditBottomTitle) {
    this.rootView = rootView;
    this.tvPhotoEditBottomCancel = tvPhotoEditBottomCancel;
    this.tvPhotoEditBottomConfirm = tvPhotoEditBottomConfirm;
    this.tvPhotoEditBottomReset = tvPhotoEditBottomReset;
    this.tvPhotoEditBottomTitle = tvPhotoEditBottomTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhotoEditPadFunctionBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, since the views have nowhere to be attached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a root and no attach flag attaches the inflated content to parent.
    inflater.inflate(R.layout.view_photo_edit_pad_function_bottom_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPhotoEditPadFunctionBottomBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each lookup sets id first, so on break it names the view that was not found; a full success
    // returns from inside the block.
    missingId: {
      id = R.id.tv_photo_edit_bottom_cancel;
      TextView tvPhotoEditBottomCancel = rootView.findViewById(id);
      if (tvPhotoEditBottomCancel == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_bottom_confirm;
      TextView tvPhotoEditBottomConfirm = rootView.findViewById(id);
      if (tvPhotoEditBottomConfirm == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_bottom_reset;
      TextView tvPhotoEditBottomReset = rootView.findViewById(id);
      if (tvPhotoEditBottomReset == null) {
        break missingId;
      }

      id = R.id.tv_photo_edit_bottom_title;
      TextView tvPhotoEditBottomTitle = rootView.findViewById(id);
      if (tvPhotoEditBottomTitle == null) {
        break missingId;
      }

      return new ViewPhotoEditPadFunctionBottomBarBinding(rootView, tvPhotoEditBottomCancel,
          tvPhotoEditBottomConfirm, tvPhotoEditBottomReset, tvPhotoEditBottomTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
