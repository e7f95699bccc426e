/*
 * View binding for item_search_result_template, rooted at an ExposureConstraintLayout with two
 * required image views. inflate loads the layout detached, attaches it by hand if asked, and calls
 * bind. bind resolves each child by ID in a fixed order and throws on the first one that is
 * missing.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureConstraintLayout;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemSearchResultTemplateBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final IxsatixImageView ivTopicTemplate;

  @NonNull
  public final ImageView ivVip;

  private ItemSearchResultTemplateBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull IxsatixImageView ivTopicTemplate, @NonNull ImageView ivVip) {
    this.rootView = rootView;
    this.ivTopicTemplate = ivTopicTemplate;
    this.ivVip = ivVip;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so a null parent is allowed only when it is false.
    View root = inflater.inflate(R.layout.item_search_result_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultTemplateBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it still names the view that failed;
    // if both views are absent, only iv_topic_template is reported.
    missingId: {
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

      // The root cast requires the layout's top element to be an ExposureConstraintLayout; any
      // other type throws ClassCastException.
      return new ItemSearchResultTemplateBinding((ExposureConstraintLayout) rootView,
          ivTopicTemplate, ivVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
