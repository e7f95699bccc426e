/*
 * Binds fragment_image_property to typed fields for its LinearLayout root, a MarkFloatToolbar and
 * a MarkTabLayout. inflate builds the tree unattached and adds it to a parent only when asked,
 * then bind requires both child views, throwing a NullPointerException naming the first absent id.
 * The root is exposed both through getRoot and as frPhotoTemplateImagePropertyRootView.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.MarkFloatToolbar;
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentImagePropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself rather than a child, filled by a cast in bind.
   */
  @NonNull
  public final LinearLayout frPhotoTemplateImagePropertyRootView;

  @NonNull
  public final MarkFloatToolbar mftPhotoTemplateSelectPhotoToolbar;

  @NonNull
  public final MarkTabLayout rlImageMarkPropertyBottomBar;

  private FragmentImagePropertyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout frPhotoTemplateImagePropertyRootView,
      @NonNull MarkFloatToolbar mftPhotoTemplateSelectPhotoToolbar,
      @NonNull MarkTabLayout rlImageMarkPropertyBottomBar) {
    this.rootView = rootView;
    this.frPhotoTemplateImagePropertyRootView = frPhotoTemplateImagePropertyRootView;
    this.mftPhotoTemplateSelectPhotoToolbar = mftPhotoTemplateSelectPhotoToolbar;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout params here; attaching requires it to be non-null.
    View root = inflater.inflate(R.layout.fragment_image_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePropertyBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // This cast runs before either lookup, so a root that is not a LinearLayout throws
      // ClassCastException ahead of any missing-id error.
      LinearLayout frPhotoTemplateImagePropertyRootView = (LinearLayout) rootView;

      id = R.id.mft_photo_template_select_photo_toolbar;
      MarkFloatToolbar mftPhotoTemplateSelectPhotoToolbar = rootView.findViewById(id);
      if (mftPhotoTemplateSelectPhotoToolbar == null) {
        break missingId;
      }

      // Checked after the toolbar, so if both are missing the message names
      // mft_photo_template_select_photo_toolbar.
      id = R.id.rl_image_mark_property_bottom_bar;
      MarkTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      return new FragmentImagePropertyBinding((LinearLayout) rootView,
          frPhotoTemplateImagePropertyRootView, mftPhotoTemplateSelectPhotoToolbar,
          rlImageMarkPropertyBottomBar);
    }
    // id keeps the value of the failed lookup for this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
