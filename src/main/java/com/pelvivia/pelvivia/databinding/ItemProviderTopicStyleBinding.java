/*
 * Holds the views of the item_provider_topic_style layout: a LinearLayout root plus a
 * RecyclerView, a title text view and a plain View. An instance comes from inflate, which defers
 * to bind, or from calling bind directly on an already inflated root. bind resolves the three
 * children in order and throws before any holder exists if one is absent, so every field of a
 * returned instance is non-null.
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

public final class ItemProviderTopicStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final View viewLine;

  private ItemProviderTopicStyleBinding(@NonNull LinearLayout rootView,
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
  public static ItemProviderTopicStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderTopicStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by a manual addView after inflation, so a true value with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.item_provider_topic_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderTopicStyleBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which id the error reports: rv_content first, then
    // tv_title, then view_line.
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

      // The cast requires a LinearLayout root, and the three found children are stored as they
      // are.
      return new ItemProviderTopicStyleBinding((LinearLayout) rootView, rvContent, tvTitle,
          viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
