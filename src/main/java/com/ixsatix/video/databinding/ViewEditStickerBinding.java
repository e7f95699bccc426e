/*
 * Binds the view_edit_sticker layout's icon, image container and material slider after the layout
 * is attached to a caller-supplied parent. inflate attaches the layout to the parent, then bind
 * searches that parent for each ID in turn and stores the three matches in final fields. A missing
 * ID ends the search and becomes a NullPointerException carrying its resource name, so no field is
 * ever null.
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
public final class ViewEditStickerBinding implements ViewBinding {
  /**
   * The parent passed to inflate, or whatever view was passed to bind directly; the layout itself
   * supplies no root of its own here.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final IxsatixImageView iconView;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  private ViewEditStickerBinding(@NonNull View rootView, @NonNull IxsatixImageView iconView,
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
  public static ViewEditStickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_sticker, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEditStickerBinding bind(@NonNull View rootView) {
    int id;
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

      return new ViewEditStickerBinding(rootView, iconView, imageContainer, materialSliderView);
    }
    // Converts the failing numeric ID into its resource name for the message; for example, a
    // missing imageContainer reports that ID's name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
