/*
 * Binds layout_triangle_guide_content, a LinearLayout with a delete image and a content text, to
 * typed fields. inflate creates the tree and passes it on to bind. bind resolves the two children
 * by id and reuses the root as the content container. It then either returns a finished binding or
 * throws naming the missing view.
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

public final class LayoutTriangleGuideContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMarkTriangleGuideDelete;

  /**
   * Same object as rootView, filled from the root in bind instead of by lookup.
   */
  @NonNull
  public final LinearLayout llMarkTriangleGuideContent;

  @NonNull
  public final TextView tvMarkTriangleGuideContent;

  private LayoutTriangleGuideContentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMarkTriangleGuideDelete,
      @NonNull LinearLayout llMarkTriangleGuideContent,
      @NonNull TextView tvMarkTriangleGuideContent) {
    this.rootView = rootView;
    this.ivMarkTriangleGuideDelete = ivMarkTriangleGuideDelete;
    this.llMarkTriangleGuideContent = llMarkTriangleGuideContent;
    this.tvMarkTriangleGuideContent = tvMarkTriangleGuideContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTriangleGuideContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and never attaches, so layout parameters declared on the root are not built
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTriangleGuideContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_triangle_guide_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTriangleGuideContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The delete image is searched first; if it is missing, the block ends with id holding its id
    // and the content text is never searched.
    missingId: {
      id = R.id.iv_mark_triangle_guide_delete;
      ImageView ivMarkTriangleGuideDelete = rootView.findViewById(id);
      if (ivMarkTriangleGuideDelete == null) {
        break missingId;
      }

      // Sits between the two lookups but does not touch id, so a later failure still reports the
      // content text's id.
      LinearLayout llMarkTriangleGuideContent = (LinearLayout) rootView;

      id = R.id.tv_mark_triangle_guide_content;
      TextView tvMarkTriangleGuideContent = rootView.findViewById(id);
      if (tvMarkTriangleGuideContent == null) {
        break missingId;
      }

      // Both children are non-null here; the root cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new LayoutTriangleGuideContentBinding((LinearLayout) rootView,
          ivMarkTriangleGuideDelete, llMarkTriangleGuideContent, tvMarkTriangleGuideContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
