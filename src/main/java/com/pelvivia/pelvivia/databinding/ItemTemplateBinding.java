/*
 * Binds item_template, a LinearLayout root holding one image view. inflate builds the tree and
 * passes it to bind. bind either returns a binding with ivTemplate set or throws, naming
 * iv_template, when that child is absent.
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
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IxsatixImageView ivTemplate;

  private ItemTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull IxsatixImageView ivTemplate) {
    this.rootView = rootView;
    this.ivTemplate = ivTemplate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching is done separately
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateBinding bind(@NonNull View rootView) {
    // The required child must be present; otherwise its ID is reported.
    int id;
    missingId: {
      id = R.id.iv_template;
      // If the view with this ID is not an image view of the declared type, the assignment throws
      // ClassCastException instead of the view being treated as missing.
      IxsatixImageView ivTemplate = rootView.findViewById(id);
      if (ivTemplate == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type throws ClassCastException.
      return new ItemTemplateBinding((LinearLayout) rootView, ivTemplate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
