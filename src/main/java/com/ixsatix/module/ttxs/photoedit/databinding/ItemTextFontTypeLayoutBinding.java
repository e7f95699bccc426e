/*
 * Binds the item_text_font_type_layout layout, a FrameLayout root with one required TextView. With
 * a single child, bind skips the labeled block and checks that one ID directly, throwing
 * NullPointerException with its resource name when it is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ItemTextFontTypeLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTextFontTypeName;

  private ItemTextFontTypeLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvTextFontTypeName) {
    this.rootView = rootView;
    this.tvTextFontTypeName = tvTextFontTypeName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextFontTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextFontTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, optionally adds the view to parent, then lets bind locate
    // tv_text_font_type_name inside the returned root.
    View root = inflater.inflate(R.layout.item_text_font_type_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextFontTypeLayoutBinding bind(@NonNull View rootView) {
    TextView tvTextFontTypeName = rootView.findViewById(R.id.tv_text_font_type_name);
    if (tvTextFontTypeName == null) {
      // The ID is written out again because there is no id variable to track. The message matches
      // the one the other bindings produce.
      String missingId = rootView.getResources().getResourceName(R.id.tv_text_font_type_name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Fails with ClassCastException if the root is not a FrameLayout.
    return new ItemTextFontTypeLayoutBinding((FrameLayout) rootView, tvTextFontTypeName);
  }
}
