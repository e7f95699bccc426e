/*
 * Binds the activity_template_preview_v2 layout, whose root is a SuperSwipeBackLayout that
 * contains one FrameLayout with id frame_root. inflate builds the layout under an optional parent
 * and hands the root to bind, and bind can also be called on an existing tree.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.SuperSwipeBackLayout;

public final class ActivityTemplatePreviewV2Binding implements ViewBinding {
  @NonNull
  private final SuperSwipeBackLayout rootView;

  @NonNull
  public final FrameLayout frameRoot;

  private ActivityTemplatePreviewV2Binding(@NonNull SuperSwipeBackLayout rootView,
      @NonNull FrameLayout frameRoot) {
    this.rootView = rootView;
    this.frameRoot = frameRoot;
  }

  @Override
  @NonNull
  public SuperSwipeBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplatePreviewV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplatePreviewV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_template_preview_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplatePreviewV2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.frame_root;
      FrameLayout frameRoot = rootView.findViewById(id);
      if (frameRoot == null) {
        break missingId;
      }

      // Returning inside the labeled block skips the error path below, so the end of the block is
      // reached only through a break.
      return new ActivityTemplatePreviewV2Binding((SuperSwipeBackLayout) rootView, frameRoot);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message; for example, a missing frame_root yields a name ending in id/frame_root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
