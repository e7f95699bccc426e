/*
 * Holds typed references to the views of the fragment_edit_check_point layout, whose root is a
 * LinearLayout, so callers reach them through fields instead of repeated lookups. Both inflate
 * overloads end in bind, which resolves every id once under the inflated root. It then either
 * returns a fully populated instance or throws. Fields are final and set only in the private
 * constructor, so an instance never holds a partly bound layout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.CheckpointView;
import com.ixsatix.video.clip.edit.view.EditCalibrationView;
import com.ixsatix.video.clip.edit.view.panel.music.EditCheckpointScrollView;
import com.ixsatix.video.clip.edit.view.panel.music.EditMusicClipWaveView;

/**
 * Instances come only from bind, since the constructor is private. Every public field is the view
 * found under getRoot() for the id of the same name, except waveView, which is looked up by
 * wave_view.
 */
public final class FragmentEditCheckPointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final FrameLayout audioWaveViewContainer;

  @NonNull
  public final TextView autoCheck;

  @NonNull
  public final TextView beatButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final EditCalibrationView calibrationView;

  @NonNull
  public final CheckpointView checkpointView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final View line;

  @NonNull
  public final TextView melodyButton;

  @NonNull
  public final RelativeLayout panelView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView rhythmButton;

  @NonNull
  public final LinearLayout scrollRootView;

  @NonNull
  public final EditCheckpointScrollView scrollView;

  @NonNull
  public final EditMusicClipWaveView waveView;

  /**
   * The argument order must match bind's call exactly. Six parameters are TextViews and two are
   * LinearLayouts, so swapping two of them would still compile but pair fields with the wrong
   * views.
   */
  private FragmentEditCheckPointBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionButton, @NonNull FrameLayout audioWaveViewContainer,
      @NonNull TextView autoCheck, @NonNull TextView beatButton, @NonNull LinearLayout buttonLayout,
      @NonNull EditCalibrationView calibrationView, @NonNull CheckpointView checkpointView,
      @NonNull TextView confirmButton, @NonNull View line, @NonNull TextView melodyButton,
      @NonNull RelativeLayout panelView, @NonNull ImageView playButton,
      @NonNull TextView rhythmButton, @NonNull LinearLayout scrollRootView,
      @NonNull EditCheckpointScrollView scrollView, @NonNull EditMusicClipWaveView waveView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.audioWaveViewContainer = audioWaveViewContainer;
    this.autoCheck = autoCheck;
    this.beatButton = beatButton;
    this.buttonLayout = buttonLayout;
    this.calibrationView = calibrationView;
    this.checkpointView = checkpointView;
    this.confirmButton = confirmButton;
    this.line = line;
    this.melodyButton = melodyButton;
    this.panelView = panelView;
    this.playButton = playButton;
    this.rhythmButton = rhythmButton;
    this.scrollRootView = scrollRootView;
    this.scrollView = scrollView;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditCheckPointBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, no LayoutParams come from a container and the
    // addView branch is skipped; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditCheckPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to that
    // parent. It still returns the layout's own root rather than the parent, which is what bind
    // needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_edit_check_point, parent, false);
    // parent is used here only when attachToParent is true; the root is added as its last child
    // before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditCheckPointBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its resource id left in id.
    int id;
    // Lookups run in a fixed order, so when several views are absent the first one in this
    // sequence is the one reported. findViewById searches rootView itself and all of its
    // descendants.
    missingId: {
      id = R.id.actionButton;
      TextView actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.audioWaveViewContainer;
      FrameLayout audioWaveViewContainer = rootView.findViewById(id);
      if (audioWaveViewContainer == null) {
        break missingId;
      }

      id = R.id.autoCheck;
      TextView autoCheck = rootView.findViewById(id);
      if (autoCheck == null) {
        break missingId;
      }

      id = R.id.beatButton;
      TextView beatButton = rootView.findViewById(id);
      if (beatButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.calibrationView;
      EditCalibrationView calibrationView = rootView.findViewById(id);
      if (calibrationView == null) {
        break missingId;
      }

      id = R.id.checkpointView;
      CheckpointView checkpointView = rootView.findViewById(id);
      if (checkpointView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.melodyButton;
      TextView melodyButton = rootView.findViewById(id);
      if (melodyButton == null) {
        break missingId;
      }

      id = R.id.panelView;
      RelativeLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.rhythmButton;
      TextView rhythmButton = rootView.findViewById(id);
      if (rhythmButton == null) {
        break missingId;
      }

      id = R.id.scrollRootView;
      LinearLayout scrollRootView = rootView.findViewById(id);
      if (scrollRootView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      EditCheckpointScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.wave_view;
      EditMusicClipWaveView waveView = rootView.findViewById(id);
      if (waveView == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast requires the inflated root to be
      // a LinearLayout; any other root type throws ClassCastException here instead of the
      // missing-view error.
      return new FragmentEditCheckPointBinding((LinearLayout) rootView, actionButton,
          audioWaveViewContainer, autoCheck, beatButton, buttonLayout, calibrationView,
          checkpointView, confirmButton, line, melodyButton, panelView, playButton, rhythmButton,
          scrollRootView, scrollView, waveView);
    }
    // Turns the integer id into its full resource name for the message. For example, a missing
    // playButton yields text ending in the package:id/playButton form, so the failing view is
    // identifiable without looking up numbers.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent required view fails at bind time rather than later at its first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
