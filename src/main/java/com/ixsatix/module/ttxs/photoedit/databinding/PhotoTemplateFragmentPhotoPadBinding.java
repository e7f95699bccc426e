/*
 * Wraps the photo_template_fragment_photo_pad layout so callers reach its views through typed
 * fields instead of repeated lookups. Either inflate overload builds the view tree and passes it
 * to bind. bind finds each required child by id and turns the select-photo child into its own
 * nested PhotoTemplateBottomSheetPadBinding. It then hands everything to the private constructor.
 * Because instances come only from bind, every field is set once and refers to a view inside the
 * tree that getRoot returns.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorPickerListView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class PhotoTemplateFragmentPhotoPadBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts the view it receives to FrameLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frPhotoTemplateSelectPhotoRootView;

  @NonNull
  public final ImageView ivOpenGallery;

  @NonNull
  public final LinearLayout photoTemplateColorLayout;

  @NonNull
  public final ColorPickerListView photoTemplateColorPickView;

  @NonNull
  public final RelativeLayout photoTemplateColorTitle;

  /**
   * Holds a binding of the bottom-sheet sub-layout rather than a plain View, so that sub-layout's
   * children are reached through the nested object's own fields.
   */
  @NonNull
  public final PhotoTemplateBottomSheetPadBinding photoTemplateSelectPhotoLayout;

  @NonNull
  public final RelativeLayout rlOpenGalleryPad;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final TextView tvOpenGallery;

  @NonNull
  public final View viewDivider;

  /**
   * Refers to the stub itself; once ViewStub.inflate runs, the stub leaves its parent and this
   * field no longer points into the visible tree.
   */
  @NonNull
  public final ViewStub vsTemplateTwoFingersZoomGuide;

  private PhotoTemplateFragmentPhotoPadBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frPhotoTemplateSelectPhotoRootView, @NonNull ImageView ivOpenGallery,
      @NonNull LinearLayout photoTemplateColorLayout,
      @NonNull ColorPickerListView photoTemplateColorPickView,
      @NonNull RelativeLayout photoTemplateColorTitle,
      @NonNull PhotoTemplateBottomSheetPadBinding photoTemplateSelectPhotoLayout,
      @NonNull RelativeLayout rlOpenGalleryPad, @NonNull Space spaceBottom,
      @NonNull TextView tvOpenGallery, @NonNull View viewDivider,
      @NonNull ViewStub vsTemplateTwoFingersZoomGuide) {
    this.rootView = rootView;
    this.frPhotoTemplateSelectPhotoRootView = frPhotoTemplateSelectPhotoRootView;
    this.ivOpenGallery = ivOpenGallery;
    this.photoTemplateColorLayout = photoTemplateColorLayout;
    this.photoTemplateColorPickView = photoTemplateColorPickView;
    this.photoTemplateColorTitle = photoTemplateColorTitle;
    this.photoTemplateSelectPhotoLayout = photoTemplateSelectPhotoLayout;
    this.rlOpenGalleryPad = rlOpenGalleryPad;
    this.spaceBottom = spaceBottom;
    this.tvOpenGallery = tvOpenGallery;
    this.viewDivider = viewDivider;
    this.vsTemplateTwoFingersZoomGuide = vsTemplateTwoFingersZoomGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTemplateFragmentPhotoPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root view is built without layout parameters from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateFragmentPhotoPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching is wanted, so parent only supplies layout
    // parameters here. The explicit addView below does the attaching, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.photo_template_fragment_photo_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateFragmentPhotoPadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so breaking out at the first missing view
    // leaves id naming exactly that view for the error below.
    missingId: {
      id = R.id.fr_photo_template_select_photo_root_view;
      FrameLayout frPhotoTemplateSelectPhotoRootView = rootView.findViewById(id);
      if (frPhotoTemplateSelectPhotoRootView == null) {
        break missingId;
      }

      id = R.id.iv_open_gallery;
      ImageView ivOpenGallery = rootView.findViewById(id);
      if (ivOpenGallery == null) {
        break missingId;
      }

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
      // Runs before the remaining lookups, so the nested bind completes even when a later view,
      // such as rl_open_gallery_pad, turns out to be missing.
      PhotoTemplateBottomSheetPadBinding binding_photoTemplateSelectPhotoLayout = PhotoTemplateBottomSheetPadBinding.bind(photoTemplateSelectPhotoLayout);

      id = R.id.rl_open_gallery_pad;
      RelativeLayout rlOpenGalleryPad = rootView.findViewById(id);
      if (rlOpenGalleryPad == null) {
        break missingId;
      }

      id = R.id.space_bottom;
      Space spaceBottom = rootView.findViewById(id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.tv_open_gallery;
      TextView tvOpenGallery = rootView.findViewById(id);
      if (tvOpenGallery == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.vs_template_two_fingers_zoom_guide;
      ViewStub vsTemplateTwoFingersZoomGuide = rootView.findViewById(id);
      if (vsTemplateTwoFingersZoomGuide == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new PhotoTemplateFragmentPhotoPadBinding((FrameLayout) rootView,
          frPhotoTemplateSelectPhotoRootView, ivOpenGallery, photoTemplateColorLayout,
          photoTemplateColorPickView, photoTemplateColorTitle,
          binding_photoTemplateSelectPhotoLayout, rlOpenGalleryPad, spaceBottom, tvOpenGallery,
          viewDivider, vsTemplateTwoFingersZoomGuide);
    }
    // Reached only through a break; for a missing iv_open_gallery, id still holds
    // R.id.iv_open_gallery and the message reads "Missing required view with ID:
    // <package>:id/iv_open_gallery".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
