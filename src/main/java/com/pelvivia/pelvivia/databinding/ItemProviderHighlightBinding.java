/*
 * Gives typed handles to an item layout with a LinearLayout root holding another LinearLayout, two
 * text views and a ViewPager. Views are found once in bind and kept in final fields. inflate only
 * creates the tree and may add it to a parent before binding.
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

public final class ItemProviderHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlTitle;

  @NonNull
  public final IxsatixTextView tvMore;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private. bind is the only caller and passes views it has already checked for null.
   */
  private ItemProviderHighlightBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlTitle, @NonNull IxsatixTextView tvMore,
      @NonNull IxsatixTextView tvTitle, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.rlTitle = rlTitle;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, the root is added before binding, so a missing child throws after
   * the view is already in parent.
   */
  @NonNull
  public static ItemProviderHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_provider_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderHighlightBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups run in the order rl_title, tv_more, tv_title, viewPager. With all but viewPager
    // present, the break leaves id at viewPager, and that name appears in the exception.
    missingId: {
      id = R.id.rl_title;
      LinearLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tv_more;
      IxsatixTextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the passed view itself to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemProviderHighlightBinding((LinearLayout) rootView, rlTitle, tvMore, tvTitle,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
