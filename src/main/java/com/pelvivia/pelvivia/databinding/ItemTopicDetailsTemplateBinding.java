/*
 * Binds item_topic_details_template, an ExposureFrameLayoutView root with a template image, a
 * second ImageView and a count text view, into one immutable holder. inflate and bind share one
 * path. bind runs the three id lookups in order and builds the holder only when all of them
 * succeed. A missing child yields a NullPointerException whose message carries that child's
 * resource name, resolved through the root's Resources.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureFrameLayoutView;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemTopicDetailsTemplateBinding implements ViewBinding {
  @NonNull
  private final ExposureFrameLayoutView rootView;

  @NonNull
  public final IxsatixImageView ivTopicTemplate;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final IxsatixTextView tvGroupCount;

  private ItemTopicDetailsTemplateBinding(@NonNull ExposureFrameLayoutView rootView,
      @NonNull IxsatixImageView ivTopicTemplate, @NonNull ImageView ivVip,
      @NonNull IxsatixTextView tvGroupCount) {
    this.rootView = rootView;
    this.ivTopicTemplate = ivTopicTemplate;
    this.ivVip = ivVip;
    this.tvGroupCount = tvGroupCount;
  }

  @Override
  @NonNull
  public ExposureFrameLayoutView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicDetailsTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicDetailsTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the next step, and a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_topic_details_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicDetailsTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step writes id before searching, so a break exits with the id of the failing lookup.
      // If iv_topic_template and tv_group_count are both absent, the error names
      // iv_topic_template.
      id = R.id.iv_topic_template;
      IxsatixImageView ivTopicTemplate = rootView.findViewById(id);
      if (ivTopicTemplate == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.tv_group_count;
      IxsatixTextView tvGroupCount = rootView.findViewById(id);
      if (tvGroupCount == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is an
      // ExposureFrameLayoutView.
      return new ItemTopicDetailsTemplateBinding((ExposureFrameLayoutView) rootView,
          ivTopicTemplate, ivVip, tvGroupCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
