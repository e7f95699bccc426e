/*
 * Binds the item_provider_template_groups layout to typed fields, so callers reach its six named
 * child views without repeated lookups. Both inflate overloads end in bind. bind looks up every
 * child by id, stops at the first one that is absent, and builds the immutable holder only after
 * all six are found. The single-argument inflate passes no parent, so the root gets no layout
 * params from a container and stays detached. getRoot returns the view that bind cast to
 * ExposureLinearLayout.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.drag.more.DragContainer;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

/**
 * Every field is final and set once in the private constructor, so an instance can only be
 * obtained through inflate or bind.
 */
public final class ItemProviderTemplateGroupsBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final DragContainer dragRecyclerView;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final IxsatixTextView tvDesc;

  @NonNull
  public final IxsatixTextView tvTitle;

  @NonNull
  public final IxsatixTextView tvTitleMore;

  private ItemProviderTemplateGroupsBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull DragContainer dragRecyclerView, @NonNull RelativeLayout rlTitle,
      @NonNull RecyclerView rvContent, @NonNull IxsatixTextView tvDesc,
      @NonNull IxsatixTextView tvTitle, @NonNull IxsatixTextView tvTitleMore) {
    this.rootView = rootView;
    this.dragRecyclerView = dragRecyclerView;
    this.rlTitle = rlTitle;
    this.rvContent = rvContent;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.tvTitleMore = tvTitleMore;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderTemplateGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderTemplateGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can still build layout params
    // from it while adding is left to the next step. If attachToParent is true and parent is null,
    // the call fails at addView.
    View root = inflater.inflate(R.layout.item_provider_template_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderTemplateGroupsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single error exit. Each step writes its id into id before
    // searching, so a break leaves id naming the first missing view. For example, if rv_content is
    // absent, the drag_recycler_view and rl_title checks pass and id holds rv_content's id.
    missingId: {
      id = R.id.drag_recycler_view;
      DragContainer dragRecyclerView = rootView.findViewById(id);
      if (dragRecyclerView == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = rootView.findViewById(id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      IxsatixTextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_more;
      IxsatixTextView tvTitleMore = rootView.findViewById(id);
      if (tvTitleMore == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not an
      // ExposureLinearLayout.
      return new ItemProviderTemplateGroupsBinding((ExposureLinearLayout) rootView,
          dragRecyclerView, rlTitle, rvContent, tvDesc, tvTitle, tvTitleMore);
    }
    // This point is reached only through a break. getResourceName turns the int id into its
    // package:type/entry name, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
