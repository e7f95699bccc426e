/*
 * Binds the layout_matting_guide_item layout: a RelativeLayout root with one required ImageView.
 * inflate creates the view tree and delegates to bind. bind finds the image by ID and returns a
 * binding holding the root and the image, or throws a NullPointerException naming the ID when the
 * image is absent. Both references are final and fixed once the binding exists.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutMattingGuideItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivGuideImg;

  private LayoutMattingGuideItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivGuideImg) {
    this.rootView = rootView;
    this.ivGuideImg = ivGuideImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMattingGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view, so the returned view is always the layout root.
   * attachToParent true adds it to parent explicitly, which needs a non-null parent. With a null
   * parent, the root's XML layout params are not applied.
   */
  @NonNull
  public static LayoutMattingGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_matting_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMattingGuideItemBinding bind(@NonNull View rootView) {
    int id;
    // Only iv_guide_img is looked up, so a break always leaves id equal to that ID and the
    // exception names it. A root that is not a RelativeLayout fails at the cast below with
    // ClassCastException, after the image is found.
    missingId: {
      id = R.id.iv_guide_img;
      ImageView ivGuideImg = rootView.findViewById(id);
      if (ivGuideImg == null) {
        break missingId;
      }

      return new LayoutMattingGuideItemBinding((RelativeLayout) rootView, ivGuideImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
