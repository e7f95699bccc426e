/*
 * Holds typed references to the confirm button, panel and slider of the fragment_edit_music_clip
 * layout so a fragment can use them without repeated lookups. Either inflate overload builds the
 * view tree and hands its root to bind, which resolves each child by ID and throws on the first
 * one absent. Only after every lookup succeeds is the immutable holder built, and getRoot returns
 * that root for display.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.main.EditClipSliderView;

public final class FragmentEditMusicClipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final RelativeLayout panelView;

  @NonNull
  public final EditClipSliderView sliderView;

  private FragmentEditMusicClipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmButton, @NonNull RelativeLayout panelView,
      @NonNull EditClipSliderView sliderView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.panelView = panelView;
    this.sliderView = sliderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditMusicClipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMusicClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only lends layout params; attaching is done
    // by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_music_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMusicClipBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null: with confirmButton found and panelView absent, control
    // leaves holding R.id.panelView and sliderView is never searched.
    missingId: {
      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.panelView;
      RelativeLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.sliderView;
      EditClipSliderView sliderView = rootView.findViewById(id);
      if (sliderView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException instead of
      // the missing-view error.
      return new FragmentEditMusicClipBinding((ConstraintLayout) rootView, confirmButton,
          panelView, sliderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
