/*
 * Binds the view_edit_watermark layout's icon, image container and material slider once the layout
 * sits inside a caller-supplied parent. inflate attaches the layout and hands the parent to bind;
 * bind looks up the three IDs in order, stores them in final fields, and on the first lookup that
 * returns null throws a NullPointerException with that ID's resource name. getRoot returns the
 * view bind was given.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView;

import java.util.Objects;

/**
 * Use the {@link #inflate(LayoutInflater, ViewGroup)} or {@link #bind(View)} methods to create
 * a new instance of this generated binding class.
 */
public final class ViewEditWatermarkBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final IxsatixImageView iconView;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  private ViewEditWatermarkBinding(@NonNull View rootView, @NonNull IxsatixImageView iconView,
      @NonNull RelativeLayout imageContainer,
      @NonNull EditMaterialSliderView materialSliderView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.imageContainer = imageContainer;
    this.materialSliderView = materialSliderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // Attaching immediately matters: bind runs right after and searches the parent, so the
    // layout's views must already be its descendants.
    inflater.inflate(R.layout.view_edit_watermark, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEditWatermarkBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and leaves id pointing at the failed
    // lookup; e.g. a missing materialSliderView reaches the throw with id equal to
    // R.id.materialSliderView.
    missingId: {
      id = R.id.iconView;
      IxsatixImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      RelativeLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.materialSliderView;
      EditMaterialSliderView materialSliderView = rootView.findViewById(id);
      if (materialSliderView == null) {
        break missingId;
      }

      return new ViewEditWatermarkBinding(rootView, iconView, imageContainer, materialSliderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
