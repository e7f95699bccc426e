/*
 * Binds the view_stub_photo_template_guide_view_layout views: bind() checks that the guide text
 * child exists and throws otherwise, and the inflate overloads inflate the layout and hand its
 * root to bind().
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

/**
 * A view binding class for the layout {@code view_stub_photo_template_guide_view_layout.xml}.
 */
public final class ViewStubPhotoTemplateGuideViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideTextView;

  @NonNull
  public final LinearLayout llPhotoTemplateGuideView;

  private ViewStubPhotoTemplateGuideViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guideTextView, @NonNull LinearLayout llPhotoTemplateGuideView) {
    this.rootView = rootView;
    this.guideTextView = guideTextView;
    this.llPhotoTemplateGuideView = llPhotoTemplateGuideView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStubPhotoTemplateGuideViewLayoutBinding bind(@NonNull View view) {
    int id;
    // Leaving this block means the lookup failed, and id then names the missing view for the error
    // message below.
    missingId: {
      id = R.id.guide_text_view;
      TextView guideTextView = view.findViewById(id);
      if (guideTextView == null) {
        break missingId;
      }

      // The root is itself the llPhotoTemplateGuideView view, so rootView and this field hold the
      // same object.
      LinearLayout llPhotoTemplateGuideView = (LinearLayout) view;

      return new ViewStubPhotoTemplateGuideViewLayoutBinding((LinearLayout) view, guideTextView,
          llPhotoTemplateGuideView);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewStubPhotoTemplateGuideViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStubPhotoTemplateGuideViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true, the parent must be non-null
    // for the manual addView.
    View root = inflater.inflate(R.layout.view_stub_photo_template_guide_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
