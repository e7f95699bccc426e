/*
 * View binding for fip_fragment_image_picker: a RelativeLayout root with a container FrameLayout,
 * a RecyclerView for selected photos, a StatusBarView and an included title layout. bind looks up
 * each child in order and reports the first missing id. The title view is wrapped through
 * FipViewTitleBinding, so it is exposed as a nested binding rather than a plain view.
 */
package com.ixsatix.focoimagepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.focoimagepicker.R;
import com.ixsatix.foundations.uikit.widget.StatusBarView;

public final class FipFragmentImagePickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView rvSelectedPhotos;

  @NonNull
  public final StatusBarView statusBarView;

  /**
   * A nested binding for the included title layout, created from the view with id vgTitle.
   */
  @NonNull
  public final FipViewTitleBinding vgTitle;

  private FipFragmentImagePickerBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout container, @NonNull RecyclerView rvSelectedPhotos,
      @NonNull StatusBarView statusBarView, @NonNull FipViewTitleBinding vgTitle) {
    this.rootView = rootView;
    this.container = container;
    this.rvSelectedPhotos = rvSelectedPhotos;
    this.statusBarView = statusBarView;
    this.vgTitle = vgTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FipFragmentImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FipFragmentImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the RelativeLayout root. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.fip_fragment_image_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FipFragmentImagePickerBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the error after the block can name the missing child.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.rvSelectedPhotos;
      RecyclerView rvSelectedPhotos = rootView.findViewById(id);
      if (rvSelectedPhotos == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = rootView.findViewById(id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.vgTitle;
      // Looked up as a plain View and passed to FipViewTitleBinding.bind. Any exception that call
      // throws comes straight out of this method instead of going through the missingId message.
      View vgTitle = rootView.findViewById(id);
      if (vgTitle == null) {
        break missingId;
      }
      FipViewTitleBinding vgTitleBinding = FipViewTitleBinding.bind(vgTitle);

      return new FipFragmentImagePickerBinding((RelativeLayout) rootView, container, rvSelectedPhotos,
          statusBarView, vgTitleBinding);
    }
    // Reached only through a break. id names the missing child; for example, it is
    // R.id.statusBarView when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
