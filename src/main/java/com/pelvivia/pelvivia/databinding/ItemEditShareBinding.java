/*
 * Binds the item_edit_share layout, whose root is an ExposureLinearLayout holding an icon and a
 * text label. inflate builds the views and passes the root to bind. bind requires both children
 * and exposes the root twice: through getRoot and as llWhatsapp.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.exposure.widgets.ExposureLinearLayout;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class ItemEditShareBinding implements ViewBinding {
  @NonNull
  private final ExposureLinearLayout rootView;

  @NonNull
  public final ImageView editShareIcon;

  @NonNull
  public final IxsatixTextView editShareText;

  /**
   * Same object as rootView, taken from the root cast in bind, not found by id.
   */
  @NonNull
  public final ExposureLinearLayout llWhatsapp;

  private ItemEditShareBinding(@NonNull ExposureLinearLayout rootView,
      @NonNull ImageView editShareIcon, @NonNull IxsatixTextView editShareText,
      @NonNull ExposureLinearLayout llWhatsapp) {
    this.rootView = rootView;
    this.editShareIcon = editShareIcon;
    this.editShareText = editShareText;
    this.llWhatsapp = llWhatsapp;
  }

  @Override
  @NonNull
  public ExposureLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. The parent, if given, only shapes the root's layout params until the
    // optional addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_edit_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditShareBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block checks only the icon and the text. The root has no id lookup.
    missingId: {
      id = R.id.edit_share_icon;
      ImageView editShareIcon = rootView.findViewById(id);
      if (editShareIcon == null) {
        break missingId;
      }

      id = R.id.edit_share_text;
      IxsatixTextView editShareText = rootView.findViewById(id);
      if (editShareText == null) {
        break missingId;
      }

      // Casts the root. A root of another type throws ClassCastException here, after both child
      // lookups have succeeded.
      ExposureLinearLayout llWhatsapp = (ExposureLinearLayout) rootView;

      // The same cast root fills both the rootView and llWhatsapp slots.
      return new ItemEditShareBinding((ExposureLinearLayout) rootView, editShareIcon,
          editShareText, llWhatsapp);
    }
    // Reached only when the icon or the text is missing. The message carries that view's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
