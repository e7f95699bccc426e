/*
 * View binding for item_search_tab_item: a ConstraintLayout root with one required
 * IxsatixTextView, tv_title, exposed as tvTitle. Both inflate overloads inflate detached and end
 * in bind. bind is also the entry point for views inflated elsewhere.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemSearchTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView tvTitle;

  private ItemSearchTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the root comes back unattached; addView then attaches
    // it only on request.
    View root = inflater.inflate(R.layout.item_search_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      // findViewById searches the root and all its descendants, so tv_title may sit at any depth
      // in the layout.
      IxsatixTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemSearchTabItemBinding((ConstraintLayout) rootView, tvTitle);
    }
    // Reached only through the break; getResourceName turns the ID into its package-qualified name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
