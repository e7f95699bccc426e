/*
 * Binds the template menu layout: a FrameLayout root, also exposed as clImageMarkTemplateMenuRoot,
 * and the TemplateDataView found under id dataView. The inflate overloads build the tree from
 * fragment_photo_edit_template_menu, and bind creates the instance only after that one view is
 * found.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.module.template.TemplateDataView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditTemplateMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clImageMarkTemplateMenuRoot;

  @NonNull
  public final TemplateDataView dataView;

  private FragmentPhotoEditTemplateMenuBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clImageMarkTemplateMenuRoot, @NonNull TemplateDataView dataView) {
    this.rootView = rootView;
    this.clImageMarkTemplateMenuRoot = clImageMarkTemplateMenuRoot;
    this.dataView = dataView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditTemplateMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches afterwards with addView only when asked, which requires a
   * non-null parent; the parent still shapes the root's layout params.
   */
  @NonNull
  public static FragmentPhotoEditTemplateMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_edit_template_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditTemplateMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root is the menu container itself and is cast before the lookup, so a root that is not
      // a FrameLayout throws ClassCastException here.
      FrameLayout clImageMarkTemplateMenuRoot = (FrameLayout) rootView;

      id = R.id.dataView;
      TemplateDataView dataView = rootView.findViewById(id);
      if (dataView == null) {
        break missingId;
      }

      return new FragmentPhotoEditTemplateMenuBinding((FrameLayout) rootView,
          clImageMarkTemplateMenuRoot, dataView);
    }
    // Only the dataView lookup can reach this point, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
