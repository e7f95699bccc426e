/*
 * Binds the fragment_template_menu layout, whose ConstraintLayout root also appears as
 * clPhotoEditTemplateMenuRoot and contains one required bottom FrameLayout container. Both inflate
 * overloads create the tree and pass its root to bind. bind casts the root and builds the holder
 * only when the container is found.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentTemplateMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind assigns both from the one root cast.
   */
  @NonNull
  public final ConstraintLayout clPhotoEditTemplateMenuRoot;

  @NonNull
  public final FrameLayout flPhotoEditTemplateBottomContainer;

  private FragmentTemplateMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPhotoEditTemplateMenuRoot,
      @NonNull FrameLayout flPhotoEditTemplateBottomContainer) {
    this.rootView = rootView;
    this.clPhotoEditTemplateMenuRoot = clPhotoEditTemplateMenuRoot;
    this.flPhotoEditTemplateBottomContainer = flPhotoEditTemplateBottomContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params have no container to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so bind gets the new root;
    // a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateMenuBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
    // before the container check.
    ConstraintLayout clPhotoEditTemplateMenuRoot = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.fl_photo_edit_template_bottom_container;
      FrameLayout flPhotoEditTemplateBottomContainer = rootView.findViewById(id);
      if (flPhotoEditTemplateBottomContainer == null) {
        break missingId;
      }

      return new FragmentTemplateMenuBinding((ConstraintLayout) rootView,
          clPhotoEditTemplateMenuRoot, flPhotoEditTemplateBottomContainer);
    }
    // The only id tried is fl_photo_edit_template_bottom_container, so that is the sole name this
    // message can report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
