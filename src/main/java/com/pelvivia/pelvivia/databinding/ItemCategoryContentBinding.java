/*
 * Binds the item_category_content layout: a LinearLayout root with a line View, an IxsatixTextView
 * and a ViewPager. The inflate overloads inflate the layout and pass the root to bind. bind looks
 * up line, tv_title and viewPager in that order and throws a NullPointerException naming the first
 * one missing.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemCategoryContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final ViewPager viewPager;

  private ItemCategoryContentBinding(@NonNull LinearLayout rootView, @NonNull View line,
      @NonNull IxsatixTextView tvTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.line = line;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout on its own, with no parent layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root for bind rather than the parent.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_category_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The assignment inside the call sets id before each lookup, so on a break id names the view
      // that was not found. For example, with line present but tv_title absent, the message names
      // tv_title and viewPager is never searched.
      View line = rootView.findViewById(id = R.id.line);
      if (line == null) {
        break missingId;
      }

      IxsatixTextView tvTitle = rootView.findViewById(id = R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      ViewPager viewPager = rootView.findViewById(id = R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all three lookups succeed, so missing views are reported
      // before a wrong root type.
      return new ItemCategoryContentBinding((LinearLayout) rootView, line, tvTitle, viewPager);
    }
    // getResourceName turns the stored numeric ID into its readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
