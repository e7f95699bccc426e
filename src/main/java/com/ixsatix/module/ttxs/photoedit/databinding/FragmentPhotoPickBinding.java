/*
 * Gives typed access to the fragment_photo_pick layout: inflate builds the view tree, and bind
 * looks up five required descendants by id, then either wraps them with the root in an immutable
 * holder or throws naming the first id it could not find. Both inflate overloads end in bind, so
 * the same lookup rules apply however the binding is made. Callers reach the views only through
 * getRoot and the public final fields.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.module.imagepicker.picker.panel.ImageFoldersView;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceRecyclerView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoPickBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageFoldersView albumFolders;

  @NonNull
  public final LinearLayout albumFoldersContainer;

  @NonNull
  public final LinearLayout llImageMarkCategoryResourceLoading;

  @NonNull
  public final MaterialProgressBar pbImageMarkCategoryResourceLoading;

  @NonNull
  public final ImageMarkResourceRecyclerView rvImageMarkResource;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private FragmentPhotoPickBinding(@NonNull FrameLayout rootView,
      @NonNull ImageFoldersView albumFolders, @NonNull LinearLayout albumFoldersContainer,
      @NonNull LinearLayout llImageMarkCategoryResourceLoading,
      @NonNull MaterialProgressBar pbImageMarkCategoryResourceLoading,
      @NonNull ImageMarkResourceRecyclerView rvImageMarkResource) {
    this.rootView = rootView;
    this.albumFolders = albumFolders;
    this.albumFoldersContainer = albumFoldersContainer;
    this.llImageMarkCategoryResourceLoading = llImageMarkCategoryResourceLoading;
    this.pbImageMarkCategoryResourceLoading = pbImageMarkCategoryResourceLoading;
    this.rvImageMarkResource = rvImageMarkResource;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so inflate returns the layout root rather than parent, and parent
    // only supplies layout params. A true attachToParent therefore needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_photo_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoPickBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // A null lookup breaks out past the constructor call, so only the first missing view is
    // reported even if later ones are missing too.
    missingId: {
      id = R.id.album_folders;
      ImageFoldersView albumFolders = rootView.findViewById(id);
      if (albumFolders == null) {
        break missingId;
      }

      id = R.id.album_folders_container;
      LinearLayout albumFoldersContainer = rootView.findViewById(id);
      if (albumFoldersContainer == null) {
        break missingId;
      }

      id = R.id.ll_image_mark_category_resource_loading;
      LinearLayout llImageMarkCategoryResourceLoading = rootView.findViewById(id);
      if (llImageMarkCategoryResourceLoading == null) {
        break missingId;
      }

      id = R.id.pb_image_mark_category_resource_loading;
      MaterialProgressBar pbImageMarkCategoryResourceLoading = rootView.findViewById(id);
      if (pbImageMarkCategoryResourceLoading == null) {
        break missingId;
      }

      id = R.id.rv_image_mark_resource;
      ImageMarkResourceRecyclerView rvImageMarkResource = rootView.findViewById(id);
      if (rvImageMarkResource == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout, even though every child
      // was found.
      return new FragmentPhotoPickBinding((FrameLayout) rootView, albumFolders,
          albumFoldersContainer, llImageMarkCategoryResourceLoading,
          pbImageMarkCategoryResourceLoading, rvImageMarkResource);
    }
    // id holds the first missing view's id, so a missing album_folders_container gives a message
    // ending in ":id/album_folders_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
