/*
 * Wraps the mark mosaic guide layout, a LinearLayout root with a content container and an
 * ImageView, in a binding that is built only after both children are found by id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class MarkMosaicAiBtnGuideBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout markMosaicGuideContent;

  @NonNull
  public final ImageView markMosaicGuideTriangle;

  private MarkMosaicAiBtnGuideBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout markMosaicGuideContent, @NonNull ImageView markMosaicGuideTriangle) {
    this.rootView = rootView;
    this.markMosaicGuideContent = markMosaicGuideContent;
    this.markMosaicGuideTriangle = markMosaicGuideTriangle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkMosaicAiBtnGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkMosaicAiBtnGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params but not attached by the inflater; addView
    // below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.mark_mosaic_ai_btn_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkMosaicAiBtnGuideBinding bind(@NonNull View rootView) {
    int id;
    // Checked in order, content then triangle; if both are missing, the error names the content
    // id, because the block breaks at the first null.
    missingId: {
      id = R.id.mark_mosaic_guide_content;
      LinearLayout markMosaicGuideContent = (LinearLayout) rootView.findViewById(id);
      if (markMosaicGuideContent == null) {
        break missingId;
      }

      id = R.id.mark_mosaic_guide_triangle;
      ImageView markMosaicGuideTriangle = (ImageView) rootView.findViewById(id);
      if (markMosaicGuideTriangle == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout runs only after both lookups have passed.
      return new MarkMosaicAiBtnGuideBinding((LinearLayout) rootView, markMosaicGuideContent,
          markMosaicGuideTriangle);
    }
    // Only the break path reaches here, with id holding the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
