/*
 * Holds the album title bar's two text views, found under a RelativeLayout root, as final fields.
 * Callers get an instance from inflate, which inflates the layout and can attach it, or from bind
 * on a view that is already inflated. Both paths run the same id checks, photo_template_color
 * first and then photo_template_photo. They throw a NullPointerException naming the first id not
 * found.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class PhotoTemplateAlbumTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView photoTemplateColor;

  @NonNull
  public final TextView photoTemplatePhoto;

  private PhotoTemplateAlbumTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView photoTemplateColor, @NonNull TextView photoTemplatePhoto) {
    this.rootView = rootView;
    this.photoTemplateColor = photoTemplateColor;
    this.photoTemplatePhoto = photoTemplatePhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTemplateAlbumTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateAlbumTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets a given parent supply layout params
    // without the inflater attaching it. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.photo_template_album_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateAlbumTitleBinding bind(@NonNull View rootView) {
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

      // The root must be a RelativeLayout, or this cast throws ClassCastException before the
      // binding is built.
      return new PhotoTemplateAlbumTitleBinding((RelativeLayout) rootView, photoTemplateColor,
          photoTemplatePhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
