/*
 * Binds a music-track layout inflated into a caller-supplied parent: a hint row, a material
 * slider, a mute icon, a sound-wave view and a title. inflate attaches the layout to the parent
 * and passes the parent to bind, which finds all five children by id in a fixed order before
 * building the binding. The parent serves as root, so getRoot returns the container the caller
 * supplied. The first child not found halts the search and throws a NullPointerException with that
 * id's resource name.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.music.SoundWaveView;
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView;

import java.util.Objects;

public final class ViewEditMusicBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  @NonNull
  public final ImageView muteView;

  @NonNull
  public final SoundWaveView soundWaveView;

  @NonNull
  public final TextView titleView;

  private ViewEditMusicBinding(@NonNull View rootView, @NonNull LinearLayout hintLayout,
      @NonNull EditMaterialSliderView materialSliderView, @NonNull ImageView muteView,
      @NonNull SoundWaveView soundWaveView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.hintLayout = hintLayout;
    this.materialSliderView = materialSliderView;
    this.muteView = muteView;
    this.soundWaveView = soundWaveView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditMusicBinding bind(@NonNull View rootView) {
    int id;
    // For example, with hintLayout and materialSliderView present but muteView absent, the third
    // check breaks out with id equal to R.id.muteView, and the later checks never run.
    missingId: {
      id = R.id.hintLayout;
      LinearLayout hintLayout = rootView.findViewById(id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.materialSliderView;
      EditMaterialSliderView materialSliderView = rootView.findViewById(id);
      if (materialSliderView == null) {
        break missingId;
      }

      id = R.id.muteView;
      ImageView muteView = rootView.findViewById(id);
      if (muteView == null) {
        break missingId;
      }

      id = R.id.soundWaveView;
      SoundWaveView soundWaveView = rootView.findViewById(id);
      if (soundWaveView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewEditMusicBinding(rootView, hintLayout, materialSliderView, muteView,
          soundWaveView, titleView);
    }
    // Resolving the name from the root's resources turns the saved numeric id into a readable
    // entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditMusicBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout to parent, so bind sees the new children inside
    // parent.
    inflater.inflate(R.layout.view_edit_music, parent);
    return ViewEditMusicBinding.bind(parent);
  }
}
