/*
 * Binds mark_dam_popop_window_view_layout, a LinearLayout with a top and a bottom triangle image,
 * to typed fields. inflate produces the tree and hands it to bind. bind finds both images by id
 * and builds the binding through the private constructor, or throws with the resource name of the
 * first image it cannot find.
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

public final class MarkDamPopopWindowViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMarkDamPopupWindowBottomTriangle;

  @NonNull
  public final ImageView ivMarkDamPopupWindowTopTriangle;

  private MarkDamPopopWindowViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMarkDamPopupWindowBottomTriangle,
      @NonNull ImageView ivMarkDamPopupWindowTopTriangle) {
    this.rootView = rootView;
    this.ivMarkDamPopupWindowBottomTriangle = ivMarkDamPopupWindowBottomTriangle;
    this.ivMarkDamPopupWindowTopTriangle = ivMarkDamPopupWindowTopTriangle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkDamPopopWindowViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkDamPopopWindowViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mark_dam_popop_window_view_layout, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkDamPopopWindowViewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The bottom triangle is searched before the top one, so when both are missing only the bottom
    // triangle's id is reported.
    missingId: {
      id = R.id.iv_mark_dam_popup_window_bottom_triangle;
      ImageView ivMarkDamPopupWindowBottomTriangle = rootView.findViewById(id);
      if (ivMarkDamPopupWindowBottomTriangle == null) {
        break missingId;
      }

      id = R.id.iv_mark_dam_popup_window_top_triangle;
      ImageView ivMarkDamPopupWindowTopTriangle = rootView.findViewById(id);
      if (ivMarkDamPopupWindowTopTriangle == null) {
        break missingId;
      }

      // Reached only when both images exist; the root cast can still throw ClassCastException if
      // the root is not a LinearLayout.
      return new MarkDamPopopWindowViewLayoutBinding((LinearLayout) rootView,
          ivMarkDamPopupWindowBottomTriangle, ivMarkDamPopupWindowTopTriangle);
    }
    // Resolves the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
