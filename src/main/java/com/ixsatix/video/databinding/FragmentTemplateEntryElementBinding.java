/*
 * Binds the template element entry panel layout: a FrameLayout root holding a ConstraintLayout
 * panel, a Placeholder, a close TextView and four option TextViews. Both inflate overloads end in
 * bind, which resolves every child by id in declaration order. bind stops at the first absent
 * child and throws with its resource name, so only a complete set yields a binding.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentTemplateEntryElementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final Placeholder placeholder;

  /**
   * This is the same object as rootView, because bind fills it from the root itself. The root is
   * therefore reachable both here and through getRoot.
   */
  @NonNull
  public final FrameLayout templateElementPanelEntry;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvEffect;

  @NonNull
  public final TextView tvSticker;

  @NonNull
  public final TextView tvTextSticker;

  @NonNull
  public final TextView tvWatermark;

  private FragmentTemplateEntryElementBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout panelView, @NonNull Placeholder placeholder,
      @NonNull FrameLayout templateElementPanelEntry, @NonNull TextView tvClose,
      @NonNull TextView tvEffect, @NonNull TextView tvSticker, @NonNull TextView tvTextSticker,
      @NonNull TextView tvWatermark) {
    this.rootView = rootView;
    this.panelView = panelView;
    this.placeholder = placeholder;
    this.templateElementPanelEntry = templateElementPanelEntry;
    this.tvClose = tvClose;
    this.tvEffect = tvEffect;
    this.tvSticker = tvSticker;
    this.tvTextSticker = tvTextSticker;
    this.tvWatermark = tvWatermark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateEntryElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateEntryElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_template_entry_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateEntryElementBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      // The Placeholder is required like every other child; a layout lacking it fails before any
      // TextView is looked up.
      id = R.id.placeholder;
      Placeholder placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // The root needs no lookup or null check, so id is not updated here and a later failure can
      // never report this field. If tvClose is missing, id already holds R.id.tvClose when the
      // block is left.
      FrameLayout templateElementPanelEntry = (FrameLayout) rootView;

      id = R.id.tvClose;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tvEffect;
      TextView tvEffect = rootView.findViewById(id);
      if (tvEffect == null) {
        break missingId;
      }

      id = R.id.tvSticker;
      TextView tvSticker = rootView.findViewById(id);
      if (tvSticker == null) {
        break missingId;
      }

      id = R.id.tvTextSticker;
      TextView tvTextSticker = rootView.findViewById(id);
      if (tvTextSticker == null) {
        break missingId;
      }

      id = R.id.tvWatermark;
      TextView tvWatermark = rootView.findViewById(id);
      if (tvWatermark == null) {
        break missingId;
      }

      return new FragmentTemplateEntryElementBinding((FrameLayout) rootView, panelView, placeholder,
          templateElementPanelEntry, tvClose, tvEffect, tvSticker, tvTextSticker, tvWatermark);
    }
    // For example, with tvSticker absent, the checks for panelView, placeholder, tvClose and
    // tvEffect pass and id equals R.id.tvSticker. The message then ends with its name in
    // package:id/tvSticker form, and tvTextSticker and tvWatermark are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
