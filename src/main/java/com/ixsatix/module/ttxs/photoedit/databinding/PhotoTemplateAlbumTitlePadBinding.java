/*
 * Binds a RelativeLayout-rooted title bar with two text views and one image view, each found by a
 * single id lookup and then read from a final field. inflate builds the view from
 * photo_template_album_title_pad and passes it to bind. bind checks the ids in declaration order
 * and stops at the first one not found. Unlike PhotoTemplateAlbumTitleBinding, it also requires
 * template_color_confirm_button. A layout without that ImageView fails here even if both text
 * views exist.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class PhotoTemplateAlbumTitlePadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView photoTemplateColor;

  @NonNull
  public final TextView photoTemplatePhoto;

  @NonNull
  public final ImageView templateColorConfirmButton;

  private PhotoTemplateAlbumTitlePadBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView photoTemplateColor, @NonNull TextView photoTemplatePhoto,
      @NonNull ImageView templateColorConfirmButton) {
    this.rootView = rootView;
    this.photoTemplateColor = photoTemplateColor;
    this.photoTemplatePhoto = photoTemplatePhoto;
    this.templateColorConfirmButton = templateColorConfirmButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTemplateAlbumTitlePadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateAlbumTitlePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so a given parent only supplies layout params; addView does the
    // attaching. attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.photo_template_album_title_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateAlbumTitlePadBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing id is reported by resource name.
    int id;
    missingId: {
      id = R.id.photo_template_color;
      TextView photoTemplateColor = rootView.findViewById(id);
      if (photoTemplateColor == null) {
        break missingId;
      }

      id = R.id.photo_template_photo;
      TextView photoTemplatePhoto = rootView.findViewById(id);
      if (photoTemplatePhoto == null) {
        break missingId;
      }

      // Checked last, so a layout missing both this view and a text view reports the text view's
      // id.
      id = R.id.template_color_confirm_button;
      ImageView templateColorConfirmButton = rootView.findViewById(id);
      if (templateColorConfirmButton == null) {
        break missingId;
      }

      return new PhotoTemplateAlbumTitlePadBinding((RelativeLayout) rootView, photoTemplateColor,
          photoTemplatePhoto, templateColorConfirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
