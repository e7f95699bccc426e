/*
 * Binds the slider and title views of the view_edit_effect layout. inflate adds the layout's
 * content to a required parent and then binds the parent, which becomes the binding's root. bind
 * resolves materialSliderView before titleView and throws with the first unresolved id's resource
 * name, so a binding exists only when both are present.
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

public final class ViewEditEffectBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  @NonNull
  public final TextView titleView;

  private ViewEditEffectBinding(@NonNull View rootView,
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
  public static ViewEditEffectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.materialSliderView;
      // A view of another class stored under this id fails with ClassCastException at this
      // assignment.
      EditMaterialSliderView materialSliderView = rootView.findViewById(id);
      if (materialSliderView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewEditEffectBinding(rootView, materialSliderView, titleView);
    }
    // Only the first absent view is named; a missing title goes unreported while the slider is
    // also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditEffectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time; this gives a clear failure instead of a bare one in
    // bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The content is attached to parent and the returned view is discarded; bind searches all of
    // parent, so an existing child with a matching id is found first.
    inflater.inflate(R.layout.view_edit_effect, parent);
    return bind(parent);
  }
}
