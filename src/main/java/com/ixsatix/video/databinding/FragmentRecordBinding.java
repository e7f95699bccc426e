/*
 * Wraps the record panel layout so callers get its root LinearLayout and five required child views
 * as typed, non-null fields. Callers either use an inflate overload, which always ends in bind, or
 * call bind on a view they inflated themselves. bind looks up each child by id and builds the
 * binding only when all of them are found. Otherwise it throws, naming the first missing id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.record.EditRecordWaveView;

public final class FragmentRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout panelView;

  @NonNull
  public final TextView recordButton;

  @NonNull
  public final EditRecordWaveView recordWaveView;

  @NonNull
  public final RelativeLayout timeContainer;

  @NonNull
  public final TextView timeLabel;

  private FragmentRecordBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout panelView,
      @NonNull TextView recordButton, @NonNull EditRecordWaveView recordWaveView,
      @NonNull RelativeLayout timeContainer, @NonNull TextView timeLabel) {
    this.rootView = rootView;
    this.panelView = panelView;
    this.recordButton = recordButton;
    this.recordWaveView = recordWaveView;
    this.timeContainer = timeContainer;
    this.timeLabel = timeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Passing
    // false keeps the returned view the layout root rather than parent, and any attaching is left
    // to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_record, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.panelView;
      RelativeLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.recordButton;
      TextView recordButton = rootView.findViewById(id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.recordWaveView;
      EditRecordWaveView recordWaveView = rootView.findViewById(id);
      if (recordWaveView == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      RelativeLayout timeContainer = rootView.findViewById(id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = rootView.findViewById(id);
      if (timeLabel == null) {
        break missingId;
      }

      // The cast assumes the bound root is a LinearLayout; another root type fails here with
      // ClassCastException after all lookups succeed.
      return new FragmentRecordBinding((LinearLayout) rootView, panelView, recordButton,
          recordWaveView, timeContainer, timeLabel);
    }
    // id still holds the id that failed. For example, if only recordButton is absent, the lookups
    // stop there and the message names its resource in package:id/recordButton form; the views
    // after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
