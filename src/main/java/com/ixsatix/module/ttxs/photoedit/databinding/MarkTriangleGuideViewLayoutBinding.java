/*
 * Turns the mark triangle guide layout into a binding with three child views under a LinearLayout
 * root: an ImageView, a LinearLayout content container and a TextView. Both inflate paths end in
 * bind, which resolves the three ids in order. It then either builds the binding with all three
 * views or throws NullPointerException naming the first id that was not found.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class MarkTriangleGuideViewLayoutBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, with the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMarkTriangleGuideTriangle;

  @NonNull
  public final LinearLayout llMarkTriangleGuideContent;

  @NonNull
  public final TextView tvMarkTriangleGuideContent;

  /**
   * Only bind calls this, so every reference stored here has already passed a null check.
   */
  private MarkTriangleGuideViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMarkTriangleGuideTriangle,
      @NonNull LinearLayout llMarkTriangleGuideContent,
      @NonNull TextView tvMarkTriangleGuideContent) {
    this.rootView = rootView;
    this.ivMarkTriangleGuideTriangle = ivMarkTriangleGuideTriangle;
    this.llMarkTriangleGuideContent = llMarkTriangleGuideContent;
    this.tvMarkTriangleGuideContent = tvMarkTriangleGuideContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkTriangleGuideViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkTriangleGuideViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the addView below runs when attachToParent is true
    // and throws on a null parent.
    View root = inflater.inflate(R.layout.mark_triangle_guide_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkTriangleGuideViewLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error after a break reports the right view.
    int id;
    missingId: {
      id = R.id.iv_mark_triangle_guide_triangle;
      ImageView ivMarkTriangleGuideTriangle = (ImageView) rootView.findViewById(id);
      if (ivMarkTriangleGuideTriangle == null) {
        break missingId;
      }

      id = R.id.ll_mark_triangle_guide_content;
      LinearLayout llMarkTriangleGuideContent = (LinearLayout) rootView.findViewById(id);
      if (llMarkTriangleGuideContent == null) {
        break missingId;
      }

      id = R.id.tv_mark_triangle_guide_content;
      // This is the last of the three lookups; reaching the return means all three ids resolved to
      // views of the cast types.
      TextView tvMarkTriangleGuideContent = (TextView) rootView.findViewById(id);
      if (tvMarkTriangleGuideContent == null) {
        break missingId;
      }

      return new MarkTriangleGuideViewLayoutBinding((LinearLayout) rootView,
          ivMarkTriangleGuideTriangle, llMarkTriangleGuideContent, tvMarkTriangleGuideContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
