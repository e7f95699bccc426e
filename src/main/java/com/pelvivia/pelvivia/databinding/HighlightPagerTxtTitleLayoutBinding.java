/*
 * Binds the highlight_pager_txt_title_layout layout, whose FrameLayout root holds one
 * IxsatixTextView found by tv_title. The inflate overloads inflate the layout and pass the root to
 * bind, which also works on a view that is already inflated.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class HighlightPagerTxtTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IxsatixTextView tvTitle;

  private HighlightPagerTxtTitleLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HighlightPagerTxtTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HighlightPagerTxtTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, which is what
    // bind expects. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.highlight_pager_txt_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HighlightPagerTxtTitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds R.id.tv_title, so the message below names that view.
    missingId: {
      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a missing tv_title is reported before a root that is
      // not a FrameLayout.
      return new HighlightPagerTxtTitleLayoutBinding((FrameLayout) rootView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
