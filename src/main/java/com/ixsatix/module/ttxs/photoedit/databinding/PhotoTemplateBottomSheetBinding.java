/*
 * Wraps a bottom-sheet layout whose RelativeLayout root holds one ImagePickerPanelView, exposed as
 * a final field once bind has found it. inflate builds the view and calls bind.
 * PhotoTemplateFragmentPhotoBinding also calls bind directly on the view it finds under
 * photo_template_select_photo_layout. That view must therefore be a RelativeLayout containing
 * photo_bottom_sheet_album.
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

public final class PhotoTemplateBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImagePickerPanelView photoBottomSheetAlbum;

  private PhotoTemplateBottomSheetBinding(@NonNull RelativeLayout rootView,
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
  public static PhotoTemplateBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and calling addView only when asked keeps both cases on one path.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.photo_template_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateBottomSheetBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing id is reported by resource name.
    int id;
    missingId: {
      id = R.id.photo_bottom_sheet_album;
      ImagePickerPanelView photoBottomSheetAlbum = rootView.findViewById(id);
      if (photoBottomSheetAlbum == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, including when
      // PhotoTemplateFragmentPhotoBinding calls this method.
      return new PhotoTemplateBottomSheetBinding((RelativeLayout) rootView, photoBottomSheetAlbum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
