/*
 * Binds a magnifier layout inflated into a caller-supplied parent to its material slider and
 * title. inflate attaches the layout under the parent, then bind finds both children by id and
 * keeps the parent as the binding's root. A missing child raises a NullPointerException naming its
 * resource, so both fields are non-null once a binding exists.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView;

import java.util.Objects;

public final class ViewEditMagnifierBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  @NonNull
  public final TextView titleView;

  private ViewEditMagnifierBinding(@NonNull View rootView,
      @NonNull EditMaterialSliderView materialSliderView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.materialSliderView = materialSliderView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditMagnifierBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out leaves it on the first child not found, and
    // the message below names that child.
    missingId: {
      id = R.id.materialSliderView;
      EditMaterialSliderView materialSliderView = rootView.findViewById(id);
      if (materialSliderView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewEditMagnifierBinding(rootView, materialSliderView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditMagnifierBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the layout to parent and bind then searches parent, so a
    // null parent is rejected here first with a named exception.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_magnifier, parent);
    return ViewEditMagnifierBinding.bind(parent);
  }
}
