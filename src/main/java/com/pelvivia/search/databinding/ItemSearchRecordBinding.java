/*
 * View binding for a layout whose root is itself the only bound view, a IxsatixTextView. inflate
 * loads the layout, optionally attaches it, and passes the root to bind. bind reuses that one
 * object as both root and tvContent, so it performs no ID lookup.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemSearchRecordBinding implements ViewBinding {
  @NonNull
  private final IxsatixTextView rootView;

  @NonNull
  public final IxsatixTextView tvContent;

  private ItemSearchRecordBinding(@NonNull IxsatixTextView rootView,
      @NonNull IxsatixTextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public IxsatixTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself; attaching is then done by hand
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchRecordBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    IxsatixTextView tvContent = (IxsatixTextView) rootView;

    return new ItemSearchRecordBinding((IxsatixTextView) rootView, tvContent);
  }
}
