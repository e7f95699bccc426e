/*
 * Holds typed references to the four views of the video generation dialog layout: three text views
 * and a SquareProgress. inflate turns the layout resource into a view tree and passes its root to
 * bind. bind looks up each child by id and builds the instance through the private constructor, so
 * no field is ever null. bind can also be called on a tree inflated elsewhere.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.home.video.SquareProgress;

public final class PhotoTmeplateGenerateVideoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView generateCancel;

  @NonNull
  public final TextView generateProcess;

  @NonNull
  public final TextView generateText;

  @NonNull
  public final SquareProgress squareProgressView;

  private PhotoTmeplateGenerateVideoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView generateCancel, @NonNull TextView generateProcess,
      @NonNull TextView generateText, @NonNull SquareProgress squareProgressView) {
    this.rootView = rootView;
    this.generateCancel = generateCancel;
    this.generateProcess = generateProcess;
    this.generateText = generateText;
    this.squareProgressView = squareProgressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTmeplateGenerateVideoDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTmeplateGenerateVideoDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so a parent can supply layout params without the
    // root being attached. A null parent with attachToParent set to true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.photo_tmeplate_generate_video_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTmeplateGenerateVideoDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.generate_cancel;
      TextView generateCancel = (TextView) rootView.findViewById(id);
      if (generateCancel == null) {
        break missingId;
      }

      id = R.id.generate_process;
      TextView generateProcess = (TextView) rootView.findViewById(id);
      if (generateProcess == null) {
        break missingId;
      }

      id = R.id.generate_text;
      TextView generateText = (TextView) rootView.findViewById(id);
      if (generateText == null) {
        break missingId;
      }

      id = R.id.square_progress_view;
      // If a view with this id is not a SquareProgress, the cast throws ClassCastException rather
      // than the missing-view error.
      SquareProgress squareProgressView = (SquareProgress) rootView.findViewById(id);
      if (squareProgressView == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind requires the passed view to be a FrameLayout.
      return new PhotoTmeplateGenerateVideoDialogBinding((FrameLayout) rootView, generateCancel,
          generateProcess, generateText, squareProgressView);
    }
    // Reached only by a break, when id holds the first id that did not resolve; it is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
