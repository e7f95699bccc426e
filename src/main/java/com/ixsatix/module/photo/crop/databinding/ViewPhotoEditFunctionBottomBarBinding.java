/*
 * Binds the function bottom bar layout, whose cancel, confirm, reset and title text views are
 * inflated straight into a caller-supplied parent. inflate adds the layout's views to parent and
 * then binds parent itself, so getRoot returns the caller's ViewGroup, not a separate inflated
 * view. bind checks the four views in a fixed order and fails on the first one absent.
 */
package com.ixsatix.module.photo.crop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.photo.crop.R;

public final class ViewPhotoEditFunctionBottomBarBinding implements ViewBinding {
  /**
   * Is the view passed to bind; after inflate, it is the parent container.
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

  private ViewPhotoEditFunctionBottomBarBinding(@NonNull View rootView,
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
  public static ViewPhotoEditFunctionBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory here because the layout is attached to it; the explicit check fails
    // early even when callers ignore the annotation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_photo_edit_function_bottom_bar, parent);
    // Looks up the views under the whole parent, so if parent already holds another view with one
    // of these ids, findViewById may return that earlier match instead.
    return bind(parent);
  }

  @NonNull
  public static ViewPhotoEditFunctionBottomBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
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

      return new ViewPhotoEditFunctionBottomBarBinding(rootView, tvPhotoEditBottomCancel,
          tvPhotoEditBottomConfirm, tvPhotoEditBottomReset, tvPhotoEditBottomTitle);
    }
    // Reached only via break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
