/*
 * Binds the views of the view_edit_pip layout after that layout has been placed inside a
 * caller-supplied parent. inflate attaches the layout to the parent and passes the parent to bind,
 * which looks up seven required child views by ID in a fixed order and keeps them in final public
 * fields. The first ID that cannot be found stops the lookup and raises a NullPointerException
 * naming that resource, so a finished binding never holds a null view. getRoot returns whatever
 * view bind received.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public final class ViewEditPipBinding implements ViewBinding {
  /**
   * Holds the view handed to bind; when created through inflate this is the parent, not a view
   * defined by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final IxsatixImageView iconView;

  @NonNull
  public final RelativeLayout imageContainer;

  @NonNull
  public final EditMaterialSliderView materialSliderView;

  @NonNull
  public final ImageView muteView;

  @NonNull
  public final ImageView reverseView;

  @NonNull
  public final TextView speedView;

  private ViewEditPipBinding(@NonNull View rootView, @NonNull LinearLayout hintLayout,
      @NonNull IxsatixImageView iconView, @NonNull RelativeLayout imageContainer,
      @NonNull EditMaterialSliderView materialSliderView, @NonNull ImageView muteView,
      @NonNull ImageView reverseView, @NonNull TextView speedView) {
    this.rootView = rootView;
    this.hintLayout = hintLayout;
    this.iconView = iconView;
    this.imageContainer = imageContainer;
    this.materialSliderView = materialSliderView;
    this.muteView = muteView;
    this.reverseView = reverseView;
    this.speedView = speedView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditPipBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is mandatory here because the layout is added straight into it and it then serves
    // as the binding's root.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this inflate overload attaches the layout's views to it, so bind can
    // find them by searching the parent.
    inflater.inflate(R.layout.view_edit_pip, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewEditPipBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks out of this block on its first null and skips the constructor; for
    // example, if hintLayout is found but iconView is not, id still equals R.id.iconView at the
    // throw.
    missingId: {
      id = R.id.hintLayout;
      LinearLayout hintLayout = rootView.findViewById(id);
      if (hintLayout == null) {
        break missingId;
      }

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

      id = R.id.muteView;
      ImageView muteView = rootView.findViewById(id);
      if (muteView == null) {
        break missingId;
      }

      id = R.id.reverseView;
      ImageView reverseView = rootView.findViewById(id);
      if (reverseView == null) {
        break missingId;
      }

      id = R.id.speedView;
      TextView speedView = rootView.findViewById(id);
      if (speedView == null) {
        break missingId;
      }

      return new ViewEditPipBinding(rootView, hintLayout, iconView, imageContainer,
          materialSliderView, muteView, reverseView, speedView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
