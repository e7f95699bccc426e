/*
 * Binds the views of the fragment_photo_template_image_preview layout: background views, a
 * progress area with a CirclePercentView and text, and a TemplatePreviewImageView. inflate builds
 * the layout and hands the root to bind. bind checks nine ids in a fixed order and takes the root
 * itself for rlPreviewRootView. Any missing id ends in a NullPointerException naming it, so every
 * field of a built binding is non-null.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.widget.TemplatePreviewImageView;

public final class FragmentPhotoTemplateImagePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bg, bgBottom and bgTop are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final View bgBottom;

  @NonNull
  public final LinearLayout bgLine;

  @NonNull
  public final View bgTop;

  @NonNull
  public final CirclePercentView circlePercenView;

  @NonNull
  public final TemplatePreviewImageView previewImage;

  @NonNull
  public final LinearLayout progressContent;

  @NonNull
  public final RelativeLayout rlLoadingContent;

  /**
   * The same object as rootView; bind assigns the cast root here instead of looking up an id.
   */
  @NonNull
  public final RelativeLayout rlPreviewRootView;

  @NonNull
  public final TextView tvText;

  private FragmentPhotoTemplateImagePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull View bg, @NonNull View bgBottom, @NonNull LinearLayout bgLine, @NonNull View bgTop,
      @NonNull CirclePercentView circlePercenView, @NonNull TemplatePreviewImageView previewImage,
      @NonNull LinearLayout progressContent, @NonNull RelativeLayout rlLoadingContent,
      @NonNull RelativeLayout rlPreviewRootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgBottom = bgBottom;
    this.bgLine = bgLine;
    this.bgTop = bgTop;
    this.circlePercenView = circlePercenView;
    this.previewImage = previewImage;
    this.progressContent = progressContent;
    this.rlLoadingContent = rlLoadingContent;
    this.rlPreviewRootView = rlPreviewRootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoTemplateImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only when attachToParent is false, because addView is called on
   * parent when it is true.
   */
  @NonNull
  public static FragmentPhotoTemplateImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_template_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoTemplateImagePreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // findViewById returns the requested type, so an id bound to a view of another class fails
      // at this assignment with ClassCastException, not with the missing-view message.
      id = R.id.bg;
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_bottom;
      View bgBottom = rootView.findViewById(id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.bg_line;
      LinearLayout bgLine = rootView.findViewById(id);
      if (bgLine == null) {
        break missingId;
      }

      id = R.id.bg_top;
      View bgTop = rootView.findViewById(id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.circlePercenView;
      CirclePercentView circlePercenView = rootView.findViewById(id);
      if (circlePercenView == null) {
        break missingId;
      }

      id = R.id.preview_image;
      TemplatePreviewImageView previewImage = rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.progress_content;
      LinearLayout progressContent = rootView.findViewById(id);
      if (progressContent == null) {
        break missingId;
      }

      id = R.id.rl_loading_content;
      RelativeLayout rlLoadingContent = rootView.findViewById(id);
      if (rlLoadingContent == null) {
        break missingId;
      }

      // Cast in field order, so a root that is not a RelativeLayout fails here with
      // ClassCastException before tv_text is checked.
      RelativeLayout rlPreviewRootView = (RelativeLayout) rootView;

      id = R.id.tv_text;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root is passed both as rootView and as
      // rlPreviewRootView.
      return new FragmentPhotoTemplateImagePreviewBinding((RelativeLayout) rootView, bg, bgBottom,
          bgLine, bgTop, circlePercenView, previewImage, progressContent, rlLoadingContent,
          rlPreviewRootView, tvText);
    }
    // For example, if only tv_text is missing, every earlier check passes, id was last set to
    // R.id.tv_text, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
