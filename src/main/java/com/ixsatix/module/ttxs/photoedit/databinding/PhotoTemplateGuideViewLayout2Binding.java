/*
 * Wraps the photo_template_guide_view_layout2 layout, exposing its guide text, close image,
 * triangle image and text container as typed fields. inflate builds the tree and calls bind, which
 * looks up the four ids in turn. bind builds the object only if all four are present; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class PhotoTemplateGuideViewLayout2Binding implements ViewBinding {
  /**
   * Root typed as RelativeLayout; bind casts to it, so a layout whose top element is another type
   * fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView guideTextView;

  @NonNull
  public final ImageView imgCloseGuide;

  @NonNull
  public final ImageView imgTriangle;

  @NonNull
  public final LinearLayout textLayout;

  private PhotoTemplateGuideViewLayout2Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView guideTextView, @NonNull ImageView imgCloseGuide,
      @NonNull ImageView imgTriangle, @NonNull LinearLayout textLayout) {
    this.rootView = rootView;
    this.guideTextView = guideTextView;
    this.imgCloseGuide = imgCloseGuide;
    this.imgTriangle = imgTriangle;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoTemplateGuideViewLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoTemplateGuideViewLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; parent only supplies layout parameters, and
    // addView attaches afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.photo_template_guide_view_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoTemplateGuideViewLayout2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order; if img_close_guide and text_layout were both absent, the error
    // names img_close_guide because the block is left at the first failure.
    missingId: {
      id = R.id.guide_text_view;
      TextView guideTextView = rootView.findViewById(id);
      if (guideTextView == null) {
        break missingId;
      }

      id = R.id.img_close_guide;
      ImageView imgCloseGuide = rootView.findViewById(id);
      if (imgCloseGuide == null) {
        break missingId;
      }

      id = R.id.img_triangle;
      ImageView imgTriangle = rootView.findViewById(id);
      if (imgTriangle == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      return new PhotoTemplateGuideViewLayout2Binding((RelativeLayout) rootView, guideTextView,
          imgCloseGuide, imgTriangle, textLayout);
    }
    // getResourceName turns the numeric id left by the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
