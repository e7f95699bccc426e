/*
 * Binds the views of the fragment_photo_template_multi_preview layout: a close ImageView, a toast
 * TextView, a ViewPager and a FrameLayout. inflate builds the layout and passes its root to bind,
 * which looks up iv_close, tv_toast_text, vp_preview and vs_preview_toast in that order. The first
 * missing id is reported in a NullPointerException, so a built binding has no null fields. The
 * root must be a RelativeLayout.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ixsatix.module.ttxs.photo.template.R;

public final class FragmentPhotoTemplateMultiPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvToastText;

  @NonNull
  public final ViewPager vpPreview;

  /**
   * Typed as FrameLayout, so the view with id vs_preview_toast must be a FrameLayout or a
   * subclass; otherwise the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout vsPreviewToast;

  private FragmentPhotoTemplateMultiPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tvToastText, @NonNull ViewPager vpPreview,
      @NonNull FrameLayout vsPreviewToast) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvToastText = tvToastText;
    this.vpPreview = vpPreview;
    this.vsPreviewToast = vsPreviewToast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoTemplateMultiPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters at inflation; addView attaches the root when asked,
   * which requires a non-null parent.
   */
  @NonNull
  public static FragmentPhotoTemplateMultiPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_template_multi_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoTemplateMultiPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run in field order, so the first missing id in this sequence is the one reported,
      // even if later ones are missing too.
      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_toast_text;
      TextView tvToastText = rootView.findViewById(id);
      if (tvToastText == null) {
        break missingId;
      }

      id = R.id.vp_preview;
      ViewPager vpPreview = rootView.findViewById(id);
      if (vpPreview == null) {
        break missingId;
      }

      id = R.id.vs_preview_toast;
      FrameLayout vsPreviewToast = rootView.findViewById(id);
      if (vsPreviewToast == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; otherwise it throws ClassCastException after all
      // four lookups pass.
      return new FragmentPhotoTemplateMultiPreviewBinding((RelativeLayout) rootView, ivClose,
          tvToastText, vpPreview, vsPreviewToast);
    }
    // If vp_preview is missing, for example, id holds R.id.vp_preview, and getResourceName turns
    // it into the full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
