/*
 * Binds the playback and undo/redo controls of the view_edit_center_action layout, whose root must
 * be a ConstraintLayout. inflate builds the layout detached, may add it to a parent, and then
 * calls bind. bind finds the five child ids in turn and throws with the resource name of the first
 * one missing. The root can be reached both through getRoot and through the public rootView field,
 * which hold the same object.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ViewEditCenterActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView fullscreenButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView playStatus;

  @NonNull
  public final ImageView redoButton;

  /**
   * Not found by id: bind casts the root itself into this field, so it always equals root.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView undoButton;

  private ViewEditCenterActionBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView fullscreenButton, @NonNull ImageView playButton,
      @NonNull TextView playStatus, @NonNull ImageView redoButton,
      @NonNull ConstraintLayout rootView, @NonNull ImageView undoButton) {
    this.root = root;
    this.fullscreenButton = fullscreenButton;
    this.playButton = playButton;
    this.playStatus = playStatus;
    this.redoButton = redoButton;
    this.rootView = rootView;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewEditCenterActionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the layout's root layout parameters are dropped and the view is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditCenterActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately via addView keeps root as the view bound below; parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_edit_center_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditCenterActionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.fullscreenButton;
      ImageView fullscreenButton = rootView.findViewById(id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playStatus;
      TextView playStatus = rootView.findViewById(id);
      if (playStatus == null) {
        break missingId;
      }

      id = R.id.redoButton;
      ImageView redoButton = rootView.findViewById(id);
      if (redoButton == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException after the first four views are found and before undoButton is checked.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.undoButton;
      ImageView undoButton = rootView.findViewById(id);
      if (undoButton == null) {
        break missingId;
      }

      // The first two ConstraintLayout arguments are the same object, filling both root and
      // rootView.
      return new ViewEditCenterActionBinding((ConstraintLayout) rootView, fullscreenButton,
          playButton, playStatus, redoButton, rootView_, undoButton);
    }
    // id holds whichever of the five lookups came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
