/*
 * Binds pop_video_edit_exit, a LinearLayout root with two FrameLayout fields, flCancel and flSave.
 * The inflate overloads pass through bind, which resolves fl_cancel and then fl_save, and throws
 * on the first id absent from the tree.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class PopVideoEditExitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flCancel;

  @NonNull
  public final FrameLayout flSave;

  private PopVideoEditExitBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flCancel,
      @NonNull FrameLayout flSave) {
    this.rootView = rootView;
    this.flCancel = flCancel;
    this.flSave = flSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopVideoEditExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopVideoEditExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout root so that bind casts and searches it, while parent still
    // supplies layout params; the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_video_edit_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopVideoEditExitBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // fl_save is only searched after fl_cancel is found, so when both are missing the message
    // names fl_cancel.
    missingId: {
      id = R.id.fl_cancel;
      FrameLayout flCancel = rootView.findViewById(id);
      if (flCancel == null) {
        break missingId;
      }

      id = R.id.fl_save;
      FrameLayout flSave = rootView.findViewById(id);
      if (flSave == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise ClassCastException is thrown
      // instead of a binding.
      return new PopVideoEditExitBinding((LinearLayout) rootView, flCancel, flSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
