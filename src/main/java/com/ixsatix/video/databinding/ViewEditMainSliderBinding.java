/*
 * Binds a slider layout inflated into a caller-supplied parent: a duration label, a centre
 * container, and left and right image handles. inflate adds the layout under the parent and passes
 * the parent to bind. bind finds each child by id in order and returns a binding whose root is
 * that parent. A missing child ends the search and raises a NullPointerException naming its
 * resource, so every field is non-null on a built binding.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class ViewEditMainSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final RelativeLayout sliderCenter;

  @NonNull
  public final ImageView sliderLeft;

  @NonNull
  public final ImageView sliderRight;

  private ViewEditMainSliderBinding(@NonNull View rootView, @NonNull TextView durationLabel,
      @NonNull RelativeLayout sliderCenter, @NonNull ImageView sliderLeft,
      @NonNull ImageView sliderRight) {
    this.rootView = rootView;
    this.durationLabel = durationLabel;
    this.sliderCenter = sliderCenter;
    this.sliderLeft = sliderLeft;
    this.sliderRight = sliderRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditMainSliderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every search, so breaking out leaves it on the first child not found.
    // For example, it stays at R.id.sliderLeft when only the label and the centre exist.
    missingId: {
      id = R.id.durationLabel;
      TextView durationLabel = rootView.findViewById(id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.sliderCenter;
      RelativeLayout sliderCenter = rootView.findViewById(id);
      if (sliderCenter == null) {
        break missingId;
      }

      id = R.id.sliderLeft;
      ImageView sliderLeft = rootView.findViewById(id);
      if (sliderLeft == null) {
        break missingId;
      }

      id = R.id.sliderRight;
      ImageView sliderRight = rootView.findViewById(id);
      if (sliderRight == null) {
        break missingId;
      }

      return new ViewEditMainSliderBinding(rootView, durationLabel, sliderCenter, sliderLeft,
          sliderRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditMainSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches to parent, so a null parent is rejected here with a named
    // exception.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_main_slider, parent);
    return ViewEditMainSliderBinding.bind(parent);
  }
}
