/*
 * Gives typed access to the playback controls of the fragment_edit_preview layout: close and play
 * buttons, a seek bar, time and duration labels, and the ConstraintLayout that holds the controls.
 * The inflate overloads build the tree and delegate to bind, which resolves all six children in
 * declaration order and refuses to build the holder if any is absent, reporting only the first
 * missing ID. getRoot returns the outer ConstraintLayout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentEditPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout controlView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView timeLabel;

  private FragmentEditPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ConstraintLayout controlView,
      @NonNull TextView durationLabel, @NonNull ImageView playButton, @NonNull SeekBar seekBar,
      @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.controlView = controlView;
    this.durationLabel = durationLabel;
    this.playButton = playButton;
    this.seekBar = seekBar;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below so inflation uses the parent only for layout params;
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditPreviewBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    // Example: if durationLabel is missing, id holds R.id.durationLabel when the break runs, and
    // playButton, seekBar and timeLabel are not searched.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.controlView;
      ConstraintLayout controlView = rootView.findViewById(id);
      if (controlView == null) {
        break missingId;
      }

      id = R.id.durationLabel;
      TextView durationLabel = rootView.findViewById(id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = rootView.findViewById(id);
      if (timeLabel == null) {
        break missingId;
      }

      // Reached only when all six lookups return non-null; the root must be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new FragmentEditPreviewBinding((ConstraintLayout) rootView, closeButton, controlView,
          durationLabel, playButton, seekBar, timeLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
