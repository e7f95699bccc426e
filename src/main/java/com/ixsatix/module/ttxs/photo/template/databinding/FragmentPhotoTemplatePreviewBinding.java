/*
 * Binds the fragment_photo_template_preview layout, whose root doubles as
 * frPhotoTemplatePreviewRootView, and its single TemplatePreviewImageView found by the id image.
 * inflate builds the layout and hands the root to bind. A missing image view throws a
 * NullPointerException naming the id.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.templateedit.module.preview.widget.TemplatePreviewImageView;

public final class FragmentPhotoTemplatePreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView; bind casts the root instead of looking up an id.
   */
  @NonNull
  public final RelativeLayout frPhotoTemplatePreviewRootView;

  @NonNull
  public final TemplatePreviewImageView image;

  private FragmentPhotoTemplatePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frPhotoTemplatePreviewRootView, @NonNull TemplatePreviewImageView image) {
    this.rootView = rootView;
    this.frPhotoTemplatePreviewRootView = frPhotoTemplatePreviewRootView;
    this.image = image;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws at addView; false leaves the root detached for
   * the caller to place.
   */
  @NonNull
  public static FragmentPhotoTemplatePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_template_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoTemplatePreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Runs before id is first assigned. That is fine, because only a failed lookup breaks out,
      // and the lookup sets id before it. A non-RelativeLayout root fails here with
      // ClassCastException instead.
      RelativeLayout frPhotoTemplatePreviewRootView = (RelativeLayout) rootView;

      id = R.id.image;
      TemplatePreviewImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      return new FragmentPhotoTemplatePreviewBinding((RelativeLayout) rootView,
          frPhotoTemplatePreviewRootView, image);
    }
    // image is the only id checked, so this message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
