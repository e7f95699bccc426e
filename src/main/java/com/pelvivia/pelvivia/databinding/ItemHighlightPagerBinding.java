/*
 * Holds typed references to the views of one inflated item layout: an ExposureRelativeLayout root
 * plus a click view, a RecyclerView and a title text view. Both inflate overloads end in bind,
 * which finds each child by ID and either builds the object or throws, so an instance exists only
 * when every child was found.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureRelativeLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemHighlightPagerBinding implements ViewBinding {
  @NonNull
  private final ExposureRelativeLayout rootView;

  @NonNull
  public final View clickView;

  @NonNull
  public final RecyclerView rvPagerContent;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemHighlightPagerBinding(@NonNull ExposureRelativeLayout rootView,
      @NonNull View clickView, @NonNull RecyclerView rvPagerContent,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.rvPagerContent = rvPagerContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ExposureRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHighlightPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false so the inflated root comes back rather than the parent, while a
   * non-null parent still shapes its layout parameters. A true flag with a null parent fails at
   * addView.
   */
  @NonNull
  public static ItemHighlightPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_highlight_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHighlightPagerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view. For
    // example, if click_view exists but rv_pager_content does not, the message names
    // rv_pager_content and tv_title is never searched.
    missingId: {
      id = R.id.click_view;
      View clickView = rootView.findViewById(id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.rv_pager_content;
      RecyclerView rvPagerContent = rootView.findViewById(id);
      if (rvPagerContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemHighlightPagerBinding((ExposureRelativeLayout) rootView, clickView,
          rvPagerContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
