/*
 * Binds topic_pager_txt_title_layout, whose root is itself the title text view, so tvTitle and
 * getRoot return the same IxsatixTextView. bind does no id lookups at all.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class TopicPagerTxtTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final IxsatixTextView rootView;

  @NonNull
  public final IxsatixTextView tvTitle;

  private TopicPagerTxtTitleLayoutBinding(@NonNull IxsatixTextView rootView,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public IxsatixTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicPagerTxtTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicPagerTxtTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by a manual addView, so a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.topic_pager_txt_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicPagerTxtTitleLayoutBinding bind(@NonNull View rootView) {
    // A null root fails with the message "rootView". A root that is not a IxsatixTextView throws
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvTitle is the root itself, not a found child, so no missing-id error can occur in this
    // binding.
    IxsatixTextView tvTitle = (IxsatixTextView) rootView;

    // The same view is stored in both rootView and tvTitle.
    return new TopicPagerTxtTitleLayoutBinding((IxsatixTextView) rootView, tvTitle);
  }
}
