/*
 * Ties an item layout with a LinearLayout root to its RecyclerView, its title text view and a
 * plain View found under view_line. Each inflate overload produces the view tree and passes it to
 * bind. bind fetches the three children in order and throws with the first missing one's resource
 * name, so a returned binding never holds a null field.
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

public final class ItemProviderArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvTitle;

  /**
   * Typed only as View, so a view of any class under this ID satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  private ItemProviderArticleBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull IxsatixTextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_provider_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderArticleBinding bind(@NonNull View rootView) {
    int id;
    // For example, a layout holding rv_content and tv_title but no view_line passes the first two
    // checks, reaches the third, breaks with id set to view_line, and throws.
    missingId: {
      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      return new ItemProviderArticleBinding((LinearLayout) rootView, rvContent, tvTitle, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
