/*
 * Binds the view_edit_record layout's slider, sound-wave and title views after the layout is
 * attached to a caller-supplied parent. inflate attaches the layout to the parent and hands the
 * parent to bind, which resolves the three views by ID in order and throws a NullPointerException
 * naming the first one missing. Because the parent becomes the root, getRoot returns that parent
 * rather than a view from the layout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.panel.music.SoundWaveView;
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView;

import java.util.Objects;

/**
 * Use the {@link #inflate(LayoutInflater, ViewGroup)} or {@link #bind(View)} methods to create
 * a new instance of this generated binding class.
 */
public final class ViewEditRecordBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  @NonNull
  public final SoundWaveView soundWaveView;

  @NonNull
  public final TextView titleView;

  private ViewEditRecordBinding(@NonNull View rootView,
      @NonNull EditMaterialSliderView materialSliderView, @NonNull SoundWaveView soundWaveView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.materialSliderView = materialSliderView;
    this.soundWaveView = soundWaveView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditRecordBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" on a null parent, since both the attach step and the
    // binding's root depend on it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_record, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEditRecordBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still names the ID whose lookup
    // returned null.
    int id;
    missingId: {
      id = R.id.materialSliderView;
      EditMaterialSliderView materialSliderView = rootView.findViewById(id);
      if (materialSliderView == null) {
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

      return new ViewEditRecordBinding(rootView, materialSliderView, soundWaveView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
