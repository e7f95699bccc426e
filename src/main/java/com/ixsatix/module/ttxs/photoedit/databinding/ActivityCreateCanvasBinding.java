/*
 * Binds the views of the activity_create_canvas layout to typed final fields, so callers reach
 * them without repeated lookups. Both inflate methods build the view tree and pass its root to
 * bind. bind looks up seventeen child views by id in a fixed order and builds the instance only
 * when every one is found; otherwise it throws, naming the first missing id. The binding holds
 * only references.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixsatix.module.imagepicker.picker.panel.ImageFoldersView;
import com.ixsatix.module.imagepicker.view.PickerTitleBarView;
import com.ixsatix.module.ttxs.photoedit.R;

/**
 * Each public field is set once in the constructor from a lookup in bind that succeeded, so it is
 * never null afterwards.
 */
public final class ActivityCreateCanvasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageFoldersView albumFolders;

  @NonNull
  public final RelativeLayout clMainBottom;

  @NonNull
  public final ImageView ivGalleryArrow;

  @NonNull
  public final ImageView ivMenuConfirm;

  @NonNull
  public final LinearLayout llOpenGallery;

  @NonNull
  public final PickerTitleBarView pickerTitle;

  @NonNull
  public final LinearLayout rlAlbumFoldersContainer;

  @NonNull
  public final RecyclerView rvSelectedPhotos;

  @NonNull
  public final ImageView templateCloseButton;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvCanvas;

  @NonNull
  public final TextView tvGalleryName;

  @NonNull
  public final TextView tvSelectedPhotosEmptyHint;

  @NonNull
  public final TextView tvVideoFilter;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the constructor only stores the references.
   */
  private ActivityCreateCanvasBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageFoldersView albumFolders, @NonNull RelativeLayout clMainBottom,
      @NonNull ImageView ivGalleryArrow, @NonNull ImageView ivMenuConfirm,
      @NonNull LinearLayout llOpenGallery, @NonNull PickerTitleBarView pickerTitle,
      @NonNull LinearLayout rlAlbumFoldersContainer, @NonNull RecyclerView rvSelectedPhotos,
      @NonNull ImageView templateCloseButton, @NonNull LinearLayout topContainer,
      @NonNull TextView tvAlbum, @NonNull TextView tvCanvas, @NonNull TextView tvGalleryName,
      @NonNull TextView tvSelectedPhotosEmptyHint, @NonNull TextView tvVideoFilter,
      @NonNull View viewDivider, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.albumFolders = albumFolders;
    this.clMainBottom = clMainBottom;
    this.ivGalleryArrow = ivGalleryArrow;
    this.ivMenuConfirm = ivMenuConfirm;
    this.llOpenGallery = llOpenGallery;
    this.pickerTitle = pickerTitle;
    this.rlAlbumFoldersContainer = rlAlbumFoldersContainer;
    this.rvSelectedPhotos = rvSelectedPhotos;
    this.templateCloseButton = templateCloseButton;
    this.topContainer = topContainer;
    this.tvAlbum = tvAlbum;
    this.tvCanvas = tvCanvas;
    this.tvGalleryName = tvGalleryName;
    this.tvSelectedPhotosEmptyHint = tvSelectedPhotosEmptyHint;
    this.tvVideoFilter = tvVideoFilter;
    this.viewDivider = viewDivider;
    this.viewPager = viewPager;
  }

  /**
   * Returns the exact view given to bind, narrowed to RelativeLayout by the cast made there.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container supplies layout params and nothing is attached; the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityCreateCanvasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateCanvasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so the inflater can build layout params from it
    // without adding the view. The add happens below only on request, and parent must then be
    // non-null because it is dereferenced.
    View root = inflater.inflate(R.layout.activity_create_canvas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, as long as it is a RelativeLayout containing every
   * required id. A root of another type fails with ClassCastException at the constructor call.
   */
  @NonNull
  public static ActivityCreateCanvasBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups stop at the first null, so later ids are never searched. If iv_menu_confirm is
    // absent, album_folders, clMainBottom and iv_gallery_arrow have already been found, id still
    // holds R.id.iv_menu_confirm when the break skips the return, and the error names that view.
    missingId: {
      id = R.id.album_folders;
      // findViewById is generic, so its result is cast to the local's type on assignment; a view
      // with this id but another class throws ClassCastException here instead of breaking.
      ImageFoldersView albumFolders = rootView.findViewById(id);
      if (albumFolders == null) {
        break missingId;
      }

      id = R.id.clMainBottom;
      RelativeLayout clMainBottom = rootView.findViewById(id);
      if (clMainBottom == null) {
        break missingId;
      }

      id = R.id.iv_gallery_arrow;
      ImageView ivGalleryArrow = rootView.findViewById(id);
      if (ivGalleryArrow == null) {
        break missingId;
      }

      id = R.id.iv_menu_confirm;
      ImageView ivMenuConfirm = rootView.findViewById(id);
      if (ivMenuConfirm == null) {
        break missingId;
      }

      id = R.id.ll_open_gallery;
      LinearLayout llOpenGallery = rootView.findViewById(id);
      if (llOpenGallery == null) {
        break missingId;
      }

      id = R.id.picker_title;
      PickerTitleBarView pickerTitle = rootView.findViewById(id);
      if (pickerTitle == null) {
        break missingId;
      }

      id = R.id.rl_album_folders_container;
      LinearLayout rlAlbumFoldersContainer = rootView.findViewById(id);
      if (rlAlbumFoldersContainer == null) {
        break missingId;
      }

      id = R.id.rv_selected_photos;
      RecyclerView rvSelectedPhotos = rootView.findViewById(id);
      if (rvSelectedPhotos == null) {
        break missingId;
      }

      id = R.id.template_close_button;
      ImageView templateCloseButton = rootView.findViewById(id);
      if (templateCloseButton == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = rootView.findViewById(id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = rootView.findViewById(id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_canvas;
      TextView tvCanvas = rootView.findViewById(id);
      if (tvCanvas == null) {
        break missingId;
      }

      id = R.id.tv_gallery_name;
      TextView tvGalleryName = rootView.findViewById(id);
      if (tvGalleryName == null) {
        break missingId;
      }

      id = R.id.tv_selected_photos_empty_hint;
      TextView tvSelectedPhotosEmptyHint = rootView.findViewById(id);
      if (tvSelectedPhotosEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_video_filter;
      TextView tvVideoFilter = rootView.findViewById(id);
      if (tvVideoFilter == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityCreateCanvasBinding((RelativeLayout) rootView, albumFolders,
          clMainBottom, ivGalleryArrow, ivMenuConfirm, llOpenGallery, pickerTitle,
          rlAlbumFoldersContainer, rvSelectedPhotos, templateCloseButton, topContainer, tvAlbum,
          tvCanvas, tvGalleryName, tvSelectedPhotosEmptyHint, tvVideoFilter, viewDivider,
          viewPager);
    }
    // Reached only through a break, so id is always assigned. getResourceName turns it into a full
    // name such as package:id/iv_menu_confirm, and it throws Resources.NotFoundException if the id
    // is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
