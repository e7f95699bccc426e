/*
 * Binds the same shape of view as PhotoTemplateBottomSheetBinding: a RelativeLayout root with one
 * ImagePickerPanelView under photo_bottom_sheet_album, but inflated from
 * photo_template_bottom_sheet_pad. inflate builds the view, attaches it only on request, and then
 * calls bind. bind is the only place an instance is constructed. A missing panel stops it with a
 * NullPointerException that carries the panel's resource name.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class PhotoTemplateBottomSheetPadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImagePickerPanelView photoBottomSheetAlbum;

  private PhotoTemplateBottomSheetPadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImagePickerPanelView photoBottomSheetAlbum) {
    this.rootView = rootView;
    this.photoBottomSheetAlbum = photoBottomSheetAlbum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTemplateBottomSheetPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateBottomSheetPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only lends layout params here; addView below does the attaching. Calling this
    // with attachToParent true and a null parent throws there.
    View root = inflater.inflate(R.layout.photo_template_bottom_sheet_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateBottomSheetPadBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing id is reported by resource name.
    int id;
    missingId: {
      id = R.id.photo_bottom_sheet_album;
      ImagePickerPanelView photoBottomSheetAlbum = rootView.findViewById(id);
      if (photoBottomSheetAlbum == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException instead of
      // the missing-view error.
      return new PhotoTemplateBottomSheetPadBinding((RelativeLayout) rootView,
          photoBottomSheetAlbum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
