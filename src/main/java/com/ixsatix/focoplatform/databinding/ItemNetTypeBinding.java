/*
 * View binding for the item_net_type layout, whose root view is itself the bound TextView, so
 * getRoot and txt return the same object. The inflate overloads inflate the layout unattached, add
 * it to the parent only on request, and pass the root to bind, which only null-checks and casts
 * it.
 */
package com.ixsatix.focoplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.focoplatform.R;

public final class ItemNetTypeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView txt;

  private ItemNetTypeBinding(@NonNull TextView rootView, @NonNull TextView txt) {
    this.rootView = rootView;
    this.txt = txt;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent, so bind always
    // receives the TextView; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_net_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetTypeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView txt = (TextView) rootView;

    return new ItemNetTypeBinding((TextView) rootView, txt);
  }
}
