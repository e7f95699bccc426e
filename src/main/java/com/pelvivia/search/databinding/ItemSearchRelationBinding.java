/*
 * View binding for item_search_relation: a ConstraintLayout root holding one required
 * IxsatixTextView with ID tv_content. inflate always inflates detached, attaches by hand if asked,
 * then calls bind. bind looks the child up by ID and builds the binding only when it is found.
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

public final class ItemSearchRelationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IxsatixTextView tvContent;

  private ItemSearchRelationBinding(@NonNull ConstraintLayout rootView,
      @NonNull IxsatixTextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchRelationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root rather than the parent; attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_search_relation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchRelationBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID currently being sought, so a break out of this block lets the code after it
    // name the view that was missing.
    missingId: {
      id = R.id.tv_content;
      IxsatixTextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      return new ItemSearchRelationBinding((ConstraintLayout) rootView, tvContent);
    }
    // Reached only through the break; getResourceName turns the numeric ID into a readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
