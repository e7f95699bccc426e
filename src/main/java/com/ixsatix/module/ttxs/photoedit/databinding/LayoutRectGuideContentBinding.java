/*
 * Binds layout_rect_guide_content, a LinearLayout holding a close label, a content label and a
 * line view, to typed fields. inflate creates the tree and passes it to bind. bind resolves each
 * view by id, fills the private constructor, and throws naming the first view it cannot find.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutRectGuideContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout llMarkTriangleGuideContent;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvMarkTriangleGuideContent;

  @NonNull
  public final View viewLine;

  private LayoutRectGuideContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llMarkTriangleGuideContent, @NonNull TextView tvClose,
      @NonNull TextView tvMarkTriangleGuideContent, @NonNull View viewLine) {
    this.rootView = rootView;
    this.llMarkTriangleGuideContent = llMarkTriangleGuideContent;
    this.tvClose = tvClose;
    this.tvMarkTriangleGuideContent = tvMarkTriangleGuideContent;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRectGuideContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRectGuideContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_rect_guide_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRectGuideContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // No lookup or id assignment happens here, so this step can only fail with
      // ClassCastException when the root is not a LinearLayout.
      LinearLayout llMarkTriangleGuideContent = (LinearLayout) rootView;

      // From here each id is recorded before its search, and the order (tv_close, then the content
      // text, then the line) decides which missing view is named.
      id = R.id.tv_close;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_mark_triangle_guide_content;
      TextView tvMarkTriangleGuideContent = rootView.findViewById(id);
      if (tvMarkTriangleGuideContent == null) {
        break missingId;
      }

      id = R.id.view_line;
      // Typed as plain View, so any widget carrying this id satisfies the lookup.
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new LayoutRectGuideContentBinding((LinearLayout) rootView,
          llMarkTriangleGuideContent, tvClose, tvMarkTriangleGuideContent, viewLine);
    }
    // Only reached by a break, so id always holds one of the three searched ids and is never
    // unset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
