/*
 * Binds the video_dialog_gao_ding_normal layout to typed fields: a FrameLayout root with a mask
 * view and title, content, negative and positive TextViews. Both inflate overloads create the root
 * and always delegate to bind. bind finds each required child in a fixed order and either builds
 * the binding or throws, naming the first id it could not find. The root itself also fills the
 * flCancel field.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class VideoDialogIxsaTixNormalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View deleteMaskView;

  /**
   * Holds the same FrameLayout object as the root, not a separate child view.
   */
  @NonNull
  public final FrameLayout flCancel;

  @NonNull
  public final TextView tvDialogGdContent;

  @NonNull
  public final TextView tvDialogGdNegative;

  @NonNull
  public final TextView tvDialogGdPositive;

  @NonNull
  public final TextView tvDialogGdTitle;

  private VideoDialogIxsaTixNormalBinding(@NonNull FrameLayout rootView,
      @NonNull View deleteMaskView, @NonNull FrameLayout flCancel, @NonNull TextView tvDialogGdContent,
      @NonNull TextView tvDialogGdNegative, @NonNull TextView tvDialogGdPositive,
      @NonNull TextView tvDialogGdTitle) {
    this.rootView = rootView;
    this.deleteMaskView = deleteMaskView;
    this.flCancel = flCancel;
    this.tvDialogGdContent = tvDialogGdContent;
    this.tvDialogGdNegative = tvDialogGdNegative;
    this.tvDialogGdPositive = tvDialogGdPositive;
    this.tvDialogGdTitle = tvDialogGdTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoDialogIxsaTixNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoDialogIxsaTixNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; attaching is left to
    // the next branch so both inflate overloads end in the same bind call.
    View root = inflater.inflate(R.layout.video_dialog_gao_ding_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoDialogIxsaTixNormalBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      id = R.id.delete_mask_view;
      View deleteMaskView = rootView.findViewById(id);
      if (deleteMaskView == null) {
        break missingId;
      }

      // No lookup here: the root is reused and cast, so a root that is not a FrameLayout fails
      // with ClassCastException rather than the missing-view error.
      FrameLayout flCancel = (FrameLayout) rootView;

      id = R.id.tv_dialog_gd_content;
      TextView tvDialogGdContent = rootView.findViewById(id);
      if (tvDialogGdContent == null) {
        break missingId;
      }

      id = R.id.tv_dialog_gd_negative;
      TextView tvDialogGdNegative = rootView.findViewById(id);
      if (tvDialogGdNegative == null) {
        break missingId;
      }

      id = R.id.tv_dialog_gd_positive;
      TextView tvDialogGdPositive = rootView.findViewById(id);
      if (tvDialogGdPositive == null) {
        break missingId;
      }

      id = R.id.tv_dialog_gd_title;
      TextView tvDialogGdTitle = rootView.findViewById(id);
      if (tvDialogGdTitle == null) {
        break missingId;
      }

      return new VideoDialogIxsaTixNormalBinding((FrameLayout) rootView, deleteMaskView, flCancel,
          tvDialogGdContent, tvDialogGdNegative, tvDialogGdPositive, tvDialogGdTitle);
    }
    // id still holds the last id tried, so if tv_dialog_gd_content exists but
    // tv_dialog_gd_negative does not, the message names tv_dialog_gd_negative; getResourceName
    // returns the full package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
