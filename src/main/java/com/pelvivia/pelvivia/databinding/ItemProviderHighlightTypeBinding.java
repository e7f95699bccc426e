/*
 * Binds an item layout with a LinearLayout root to four children: a LinearLayout, a RecyclerView
 * and two text views. The flow is inflate, then an optional addView, then bind, which resolves
 * every child by ID before constructing anything, so the object is either complete or never
 * created.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemProviderHighlightTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlTitle;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvMore;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemProviderHighlightTypeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rlTitle, @NonNull RecyclerView rvContent,
      @NonNull IxsatixTextView tvMore, @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.rlTitle = rlTitle;
    this.rvContent = rvContent;
    this.tvMore = tvMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for callers that attach the view themselves; it is the same as passing a null
   * parent and false.
   */
  @NonNull
  public static ItemProviderHighlightTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderHighlightTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_provider_highlight_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderHighlightTypeBinding bind(@NonNull View rootView) {
    // Holds the ID being searched. It is assigned before the labeled block can exit, which lets
    // the code after the block read it.
    int id;
    // The order is rl_title, rv_content, tv_more, tv_title, so a layout missing both rv_content
    // and tv_title reports only rv_content.
    missingId: {
      id = R.id.rl_title;
      LinearLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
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

      return new ItemProviderHighlightTypeBinding((LinearLayout) rootView, rlTitle, rvContent,
          tvMore, tvTitle);
    }
    // The NullPointerException carries the resource name in package:id/entry form rather than the
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
