/*
 * Binds a slider layout inflated into a caller-supplied parent, using the same four child ids as
 * ViewEditMainSliderBinding but its own layout resource. inflate attaches the layout under the
 * parent, then bind collects the duration label, centre container and two handles by id and keeps
 * the parent as the binding's root. A missing child aborts with a NullPointerException naming it,
 * so a constructed binding never holds a null field.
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

public final class ViewEditMaterialSliderBinding implements ViewBinding {
  /**
   * Holds whatever view bind received. When the binding is built through inflate, this is the
   * caller's parent rather than a view created from this layout.
   */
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

  private ViewEditMaterialSliderBinding(@NonNull View rootView, @NonNull TextView durationLabel,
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
  public static ViewEditMaterialSliderBinding bind(@NonNull View rootView) {
    int id;
    // Each check leaves id on the child just searched. The first null one breaks out, so the
    // message names exactly that id.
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

      return new ViewEditMaterialSliderBinding(rootView, durationLabel, sliderCenter, sliderLeft,
          sliderRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditMaterialSliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, since the inflated layout needs a container to
    // be attached to and bound against.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_material_slider, parent);
    return ViewEditMaterialSliderBinding.bind(parent);
  }
}
