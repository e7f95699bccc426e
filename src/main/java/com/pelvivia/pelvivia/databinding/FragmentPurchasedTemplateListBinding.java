/*
 * Binds the purchased-template list layout to typed fields. Its linear-layout root holds a
 * pull-to-refresh container, a list and an included empty-state block. inflate inflates the layout
 * detached, optionally adds it to parent, and calls bind. bind finds the list and refresh layout
 * by id, then wraps the empty-state include in its own LayoutPurchasedTemplateEmptyBinding. Any
 * missing view ends in a NullPointerException with its resource name.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentPurchasedTemplateListBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * A nested binding for the empty-state include; its root is the view tagged
   * vgPurchasedTemplateEmpty in this layout.
   */
  @NonNull
  public final LayoutPurchasedTemplateEmptyBinding vgPurchasedTemplateEmpty;

  private FragmentPurchasedTemplateListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull LayoutPurchasedTemplateEmptyBinding vgPurchasedTemplateEmpty) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.vgPurchasedTemplateEmpty = vgPurchasedTemplateEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPurchasedTemplateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPurchasedTemplateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens below and needs a non-null
    // parent when requested.
    View root = inflater.inflate(R.layout.fragment_purchased_template_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPurchasedTemplateListBinding bind(@NonNull View rootView) {
    // When a view is missing, id still holds the id that was looked up last.
    int id;
    // Checks run in order: recyclerView, then refreshLayout, then vgPurchasedTemplateEmpty. If
    // several are absent, the first of these is the one reported.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The include is found by the id set on it in this layout, and the view found becomes the
      // root passed to the nested bind.
      id = R.id.vgPurchasedTemplateEmpty;
      View vgPurchasedTemplateEmpty = rootView.findViewById(id);
      if (vgPurchasedTemplateEmpty == null) {
        break missingId;
      }
      // Runs only after recyclerView and refreshLayout were found, so the nested lookups happen
      // only once this layout's own views are present.
      LayoutPurchasedTemplateEmptyBinding binding_vgPurchasedTemplateEmpty = LayoutPurchasedTemplateEmptyBinding.bind(vgPurchasedTemplateEmpty);

      // The root is cast to LinearLayout, so a different top element throws a ClassCastException
      // here.
      return new FragmentPurchasedTemplateListBinding((LinearLayout) rootView, recyclerView,
          refreshLayout, binding_vgPurchasedTemplateEmpty);
    }
    // For example, a layout without the empty-state include leaves id at
    // R.id.vgPurchasedTemplateEmpty, and its full resource name follows the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
