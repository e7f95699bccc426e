/*
 * Binds the photo-picking screen: a CoordinatorLayout root holding a LinearLayout with a
 * ColorPickerListView, a RelativeLayout title, two ImageViews, a divider view, a ViewStub and an
 * embedded bottom sheet. inflate produces the view and passes it to bind, which walks the ids in a
 * fixed order and stops at the first absent one. bind does not store the bottom sheet as a plain
 * view. It hands it to PhotoTemplateBottomSheetBinding.bind, so callers reach its album panel
 * through photoTemplateSelectPhotoLayout. frPhotoTemplateSelectPhotoRootView and getRoot return
 * the same CoordinatorLayout.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class PhotoTemplateFragmentPhotoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by an id lookup.
   */
  @NonNull
  public final CoordinatorLayout frPhotoTemplateSelectPhotoRootView;

  @NonNull
  public final LinearLayout photoTemplateColorLayout;

  @NonNull
  public final ColorPickerListView photoTemplateColorPickView;

  @NonNull
  public final RelativeLayout photoTemplateColorTitle;

  /**
   * A nested binding rather than a view, so its own child checks have already passed by the time
   * this object exists.
   */
  @NonNull
  public final PhotoTemplateBottomSheetBinding photoTemplateSelectPhotoLayout;

  @NonNull
  public final ImageView templateColorCloseButton;

  @NonNull
  public final ImageView templateColorConfirmButton;

  @NonNull
  public final View viewLine;

  /**
   * Held unexpanded. Inflating a ViewStub replaces it in the hierarchy, so after that this field
   * no longer refers to a view in the tree.
   */
  @NonNull
  public final ViewStub vsTemplateTwoFingersZoomGuide;

  private PhotoTemplateFragmentPhotoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout frPhotoTemplateSelectPhotoRootView,
      @NonNull LinearLayout photoTemplateColorLayout,
      @NonNull ColorPickerListView photoTemplateColorPickView,
      @NonNull RelativeLayout photoTemplateColorTitle,
      @NonNull PhotoTemplateBottomSheetBinding photoTemplateSelectPhotoLayout,
      @NonNull ImageView templateColorCloseButton, @NonNull ImageView templateColorConfirmButton,
      @NonNull View viewLine, @NonNull ViewStub vsTemplateTwoFingersZoomGuide) {
    this.rootView = rootView;
    this.frPhotoTemplateSelectPhotoRootView = frPhotoTemplateSelectPhotoRootView;
    this.photoTemplateColorLayout = photoTemplateColorLayout;
    this.photoTemplateColorPickView = photoTemplateColorPickView;
    this.photoTemplateColorTitle = photoTemplateColorTitle;
    this.photoTemplateSelectPhotoLayout = photoTemplateSelectPhotoLayout;
    this.templateColorCloseButton = templateColorCloseButton;
    this.templateColorConfirmButton = templateColorConfirmButton;
    this.viewLine = viewLine;
    this.vsTemplateTwoFingersZoomGuide = vsTemplateTwoFingersZoomGuide;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTemplateFragmentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateFragmentPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so a parent only supplies layout params. attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.photo_template_fragment_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateFragmentPhotoBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing id is reported by resource name.
    int id;
    missingId: {
      // No lookup is needed because the root itself fills this field. The cast throws
      // ClassCastException before any id check if the root is not a CoordinatorLayout.
      CoordinatorLayout frPhotoTemplateSelectPhotoRootView = (CoordinatorLayout) rootView;

      id = R.id.photo_template_color_layout;
      LinearLayout photoTemplateColorLayout = rootView.findViewById(id);
      if (photoTemplateColorLayout == null) {
        break missingId;
      }

      id = R.id.photo_template_color_pick_view;
      ColorPickerListView photoTemplateColorPickView = rootView.findViewById(id);
      if (photoTemplateColorPickView == null) {
        break missingId;
      }

      id = R.id.photo_template_color_title;
      RelativeLayout photoTemplateColorTitle = rootView.findViewById(id);
      if (photoTemplateColorTitle == null) {
        break missingId;
      }

      id = R.id.photo_template_select_photo_layout;
      View photoTemplateSelectPhotoLayout = rootView.findViewById(id);
      if (photoTemplateSelectPhotoLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. A bottom sheet that is not a
      // RelativeLayout, or that lacks photo_bottom_sheet_album, throws from there, naming
      // photo_bottom_sheet_album in the second case, even if later ids here are also missing.
      PhotoTemplateBottomSheetBinding binding_photoTemplateSelectPhotoLayout = PhotoTemplateBottomSheetBinding.bind(photoTemplateSelectPhotoLayout);

      id = R.id.template_color_close_button;
      ImageView templateColorCloseButton = rootView.findViewById(id);
      if (templateColorCloseButton == null) {
        break missingId;
      }

      id = R.id.template_color_confirm_button;
      ImageView templateColorConfirmButton = rootView.findViewById(id);
      if (templateColorConfirmButton == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.vs_template_two_fingers_zoom_guide;
      ViewStub vsTemplateTwoFingersZoomGuide = rootView.findViewById(id);
      if (vsTemplateTwoFingersZoomGuide == null) {
        break missingId;
      }

      return new PhotoTemplateFragmentPhotoBinding((CoordinatorLayout) rootView,
          frPhotoTemplateSelectPhotoRootView, photoTemplateColorLayout, photoTemplateColorPickView,
          photoTemplateColorTitle, binding_photoTemplateSelectPhotoLayout, templateColorCloseButton,
          templateColorConfirmButton, viewLine, vsTemplateTwoFingersZoomGuide);
    }
    // getResourceName turns the int id back into its package:type/name form. A failure at
    // view_line therefore reads as a message ending in id/view_line rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
