/*
 * Gives typed access to item_topic_style, whose whole view tree is the root image view. Binding
 * therefore needs no id lookups and cannot fail with a missing-view message; only a null or
 * wrongly typed root stops it.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureIxsatixImageView;

/**
 * Binding for item_topic_style. The whole layout is a single ExposureIxsatixImageView root with no
 * child fields.
 */
public final class ItemTopicStyleBinding implements ViewBinding {
  @NonNull
  private final ExposureIxsatixImageView rootView;

  private ItemTopicStyleBinding(@NonNull ExposureIxsatixImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ExposureIxsatixImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, the call throws at addView.
    View root = inflater.inflate(R.layout.item_topic_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicStyleBinding bind(@NonNull View rootView) {
    // The parameter is marked non-null, yet this check still runs, so a null root fails here with
    // the message rootView rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException.
    return new ItemTopicStyleBinding((ExposureIxsatixImageView) rootView);
  }
}
