/*
 * Wraps the item_article layout. Both inflate overloads end in bind, which wraps the inflated root
 * without looking up any child.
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
 * The layout is a single ExposureIxsatixImageView, exposed both as the root and as ivIcon.
 */
public final class ItemArticleBinding implements ViewBinding {
  @NonNull
  private final ExposureIxsatixImageView rootView;

  @NonNull
  public final ExposureIxsatixImageView ivIcon;

  private ItemArticleBinding(@NonNull ExposureIxsatixImageView rootView,
      @NonNull ExposureIxsatixImageView ivIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public ExposureIxsatixImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the image view gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the image view rather than the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticleBinding bind(@NonNull View rootView) {
    // Explicit null check, because no lookup on the root would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no findViewById call here: the root is cast and reused as ivIcon, so rootView and
    // ivIcon hold the same object. A root of another type throws ClassCastException.
    ExposureIxsatixImageView ivIcon = (ExposureIxsatixImageView) rootView;

    return new ItemArticleBinding((ExposureIxsatixImageView) rootView, ivIcon);
  }
}
