/*
 * Binds the item_daytosign_topic layout, whose root is an ExposureConstraintLayout holding an icon
 * and a title. inflate creates the views and passes the root to bind. bind requires both children
 * and throws, naming the first one absent.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureConstraintLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemDaytosignTopicBinding implements ViewBinding {
  @NonNull
  private final ExposureConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemDaytosignTopicBinding(@NonNull ExposureConstraintLayout rootView,
      @NonNull AppCompatImageView ivIcon, @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExposureConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDaytosignTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDaytosignTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to parent only when asked. The parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.item_daytosign_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDaytosignTopicBinding bind(@NonNull View rootView) {
    int id;
    // iv_icon is checked before tv_title, so when both are missing the error names iv_icon.
    missingId: {
      id = R.id.iv_icon;
      AppCompatImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root to ExposureConstraintLayout. A layout with a different root type throws
      // ClassCastException here, not the missing-view error.
      return new ItemDaytosignTopicBinding((ExposureConstraintLayout) rootView, ivIcon, tvTitle);
    }
    // Turns the id kept from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
