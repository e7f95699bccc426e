/*
 * Binds the fragment_pad_image_property layout: a LinearLayout root with one required
 * MarkPadTabLayout child. inflate builds the tree and bind checks for the tab layout, throwing a
 * NullPointerException that names its id when it is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.tab.MarkPadTabLayout;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPadImagePropertyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView: bind assigns it by casting the root, not by an id
   * lookup.
   */
  @NonNull
  public final LinearLayout frPhotoTemplateImagePropertyRootView;

  @NonNull
  public final MarkPadTabLayout rlImageMarkPropertyBottomBar;

  private FragmentPadImagePropertyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout frPhotoTemplateImagePropertyRootView,
      @NonNull MarkPadTabLayout rlImageMarkPropertyBottomBar) {
    this.rootView = rootView;
    this.frPhotoTemplateImagePropertyRootView = frPhotoTemplateImagePropertyRootView;
    this.rlImageMarkPropertyBottomBar = rlImageMarkPropertyBottomBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPadImagePropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPadImagePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches by hand below, so passing true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pad_image_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPadImagePropertyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // No null check is needed because the root itself is used. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout frPhotoTemplateImagePropertyRootView = (LinearLayout) rootView;

      id = R.id.rl_image_mark_property_bottom_bar;
      // The generic findViewById casts on assignment, so a view with this id must be a
      // MarkPadTabLayout.
      MarkPadTabLayout rlImageMarkPropertyBottomBar = rootView.findViewById(id);
      if (rlImageMarkPropertyBottomBar == null) {
        break missingId;
      }

      return new FragmentPadImagePropertyBinding((LinearLayout) rootView,
          frPhotoTemplateImagePropertyRootView, rlImageMarkPropertyBottomBar);
    }
    // Only rl_image_mark_property_bottom_bar can lead here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
