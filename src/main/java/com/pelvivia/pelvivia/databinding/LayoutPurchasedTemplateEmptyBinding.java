/*
 * Binds the purchased-template empty layout: a LinearLayout root, also exposed as vgTemplateEmpty,
 * plus a required child, vgStartCreate. inflate builds the tree detached, attaches it on request
 * and calls bind. bind checks only the one child id, because the second field is the root itself.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class LayoutPurchasedTemplateEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout vgStartCreate;

  @NonNull
  public final LinearLayout vgTemplateEmpty;

  private LayoutPurchasedTemplateEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout vgStartCreate, @NonNull LinearLayout vgTemplateEmpty) {
    this.rootView = rootView;
    this.vgStartCreate = vgStartCreate;
    this.vgTemplateEmpty = vgTemplateEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPurchasedTemplateEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPurchasedTemplateEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_purchased_template_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPurchasedTemplateEmptyBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception.
    int id;
    missingId: {
      id = R.id.vgStartCreate;
      LinearLayout vgStartCreate = rootView.findViewById(id);
      if (vgStartCreate == null) {
        break missingId;
      }

      // No lookup is done for this field; it is the same object as the root, so a failure here
      // comes from the cast on the root type, not from a missing id.
      LinearLayout vgTemplateEmpty = (LinearLayout) rootView;

      return new LayoutPurchasedTemplateEmptyBinding((LinearLayout) rootView, vgStartCreate,
          vgTemplateEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
