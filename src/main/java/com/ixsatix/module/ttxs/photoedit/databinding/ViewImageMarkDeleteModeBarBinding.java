/*
 * Binds the delete and cancel labels of the image mark delete-mode bar. Its inflate adds the
 * layout's views into the given parent and binds against parent itself. As a result, getRoot
 * returns that parent, and bind searches the parent's whole subtree.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ViewImageMarkDeleteModeBarBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever view bind was given; through inflate it is the parent
   * container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvMarkDeleteModeDeleteButton;

  @NonNull
  public final TextView tvMarkDeleteModeDeleteCancel;

  private ViewImageMarkDeleteModeBarBinding(@NonNull View rootView,
      @NonNull TextView tvMarkDeleteModeDeleteButton,
      @NonNull TextView tvMarkDeleteModeDeleteCancel) {
    this.rootView = rootView;
    this.tvMarkDeleteModeDeleteButton = tvMarkDeleteModeDeleteButton;
    this.tvMarkDeleteModeDeleteCancel = tvMarkDeleteModeDeleteCancel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageMarkDeleteModeBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this check fails fast with a message
    // naming parent before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent and returns parent, which is
    // why the result is ignored and parent is passed to bind.
    inflater.inflate(R.layout.view_image_mark_delete_mode_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewImageMarkDeleteModeBarBinding bind(@NonNull View rootView) {
    // On the first view not found, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tv_mark_delete_mode_delete_button;
      TextView tvMarkDeleteModeDeleteButton = (TextView) rootView.findViewById(id);
      if (tvMarkDeleteModeDeleteButton == null) {
        break missingId;
      }

      id = R.id.tv_mark_delete_mode_delete_cancel;
      TextView tvMarkDeleteModeDeleteCancel = (TextView) rootView.findViewById(id);
      if (tvMarkDeleteModeDeleteCancel == null) {
        break missingId;
      }

      return new ViewImageMarkDeleteModeBarBinding(rootView, tvMarkDeleteModeDeleteButton,
          tvMarkDeleteModeDeleteCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
