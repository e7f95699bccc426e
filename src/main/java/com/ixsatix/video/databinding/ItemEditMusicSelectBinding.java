/*
 * Gives typed access to the item_edit_music_select layout: a LinearLayout root holding a bottom
 * area, a duration label, a start time label, a time container and an EditMusicWaveView. inflate
 * builds the root detached, attaches it on request, and binds it. bind finds each child by id in
 * field order, throws naming the first missing one, and otherwise returns an instance with every
 * field set.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.music.EditMusicWaveView;

public final class ItemEditMusicSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final TextView durationTv2;

  /**
   * The same object as the root view, not a separate child; see the assignment in bind.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final TextView startTimeTv;

  @NonNull
  public final ConstraintLayout timeView;

  @NonNull
  public final EditMusicWaveView waveView;

  private ItemEditMusicSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bottomView, @NonNull TextView durationTv2,
      @NonNull LinearLayout itemLayout, @NonNull TextView startTimeTv,
      @NonNull ConstraintLayout timeView, @NonNull EditMusicWaveView waveView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.durationTv2 = durationTv2;
    this.itemLayout = itemLayout;
    this.startTimeTv = startTimeTv;
    this.timeView = timeView;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditMusicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditMusicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the add below calls it directly.
    View root = inflater.inflate(R.layout.item_edit_music_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditMusicSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // The order of checks decides the reported id. If both startTimeTv and waveView are absent,
    // only startTimeTv is named.
    missingId: {
      id = R.id.bottomView;
      ConstraintLayout bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.durationTv2;
      TextView durationTv2 = rootView.findViewById(id);
      if (durationTv2 == null) {
        break missingId;
      }

      // No lookup is made here, so no break can occur: the root is cast and used as itemLayout,
      // and itemLayout therefore equals getRoot(). A non-LinearLayout root throws
      // ClassCastException here, before the remaining lookups run.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.startTimeTv;
      TextView startTimeTv = rootView.findViewById(id);
      if (startTimeTv == null) {
        break missingId;
      }

      id = R.id.timeView;
      ConstraintLayout timeView = rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.waveView;
      EditMusicWaveView waveView = rootView.findViewById(id);
      if (waveView == null) {
        break missingId;
      }

      return new ItemEditMusicSelectBinding((LinearLayout) rootView, bottomView, durationTv2,
          itemLayout, startTimeTv, timeView, waveView);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
