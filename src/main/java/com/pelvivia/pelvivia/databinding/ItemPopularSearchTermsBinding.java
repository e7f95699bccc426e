/*
 * Binds item_popular_search_terms, whose root is itself the search text view. The binding
 * therefore holds that one view under two names.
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

public final class ItemPopularSearchTermsBinding implements ViewBinding {
  @NonNull
  private final IxsatixTextView rootView;

  @NonNull
  public final IxsatixTextView tvSearch;

  private ItemPopularSearchTermsBinding(@NonNull IxsatixTextView rootView,
      @NonNull IxsatixTextView tvSearch) {
    this.rootView = rootView;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public IxsatixTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopularSearchTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopularSearchTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_popular_search_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopularSearchTermsBinding bind(@NonNull View rootView) {
    // No child lookup would expose a null root, and a cast of null succeeds, so the check throws
    // here instead of storing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is the search text, so it is reused instead of looked up. tvSearch and
    // getRoot() return the same object, and a change made through either is seen through both.
    IxsatixTextView tvSearch = (IxsatixTextView) rootView;

    return new ItemPopularSearchTermsBinding((IxsatixTextView) rootView, tvSearch);
  }
}
