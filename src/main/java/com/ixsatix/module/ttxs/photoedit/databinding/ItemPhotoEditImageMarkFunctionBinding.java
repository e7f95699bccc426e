/*
 * Holds the item_photo_edit_image_mark_function layout, whose root is itself the single TextView,
 * so no child lookup is needed. bind only checks for null and casts; inflate reaches it through
 * the parent-aware overload.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemPhotoEditImageMarkFunctionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvPhotoEditFunction;

  private ItemPhotoEditImageMarkFunctionBinding(@NonNull TextView rootView,
      @NonNull TextView tvPhotoEditFunction) {
    this.rootView = rootView;
    this.tvPhotoEditFunction = tvPhotoEditFunction;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoEditImageMarkFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoEditImageMarkFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_edit_image_mark_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoEditImageMarkFunctionBinding bind(@NonNull View rootView) {
    // With no ids to look up, this null check is the only missing-view error the binding can
    // raise, and its message is the literal "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvPhotoEditFunction and rootView end up the same TextView object, so getRoot() and the field
    // are interchangeable.
    TextView tvPhotoEditFunction = (TextView) rootView;

    return new ItemPhotoEditImageMarkFunctionBinding((TextView) rootView, tvPhotoEditFunction);
  }
}
