/*
 * Binds the template video entry panel layout: a FrameLayout root with two CardViews, a
 * ConstraintLayout panel, a Placeholder and a close TextView. inflate builds the view tree and
 * hands the root to bind. bind looks up the children by id one after another and returns a binding
 * only if all are present; otherwise it throws, naming the first missing id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentTemplateEntryVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardMain;

  @NonNull
  public final CardView cardPip;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final Placeholder placeholder;

  /**
   * Refers to the same FrameLayout as rootView; bind assigns it from the root rather than from a
   * lookup.
   */
  @NonNull
  public final FrameLayout templateElementPanelEntry;

  @NonNull
  public final TextView tvClose;

  private FragmentTemplateEntryVideoBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardMain, @NonNull CardView cardPip, @NonNull ConstraintLayout panelView,
      @NonNull Placeholder placeholder, @NonNull FrameLayout templateElementPanelEntry,
      @NonNull TextView tvClose) {
    this.rootView = rootView;
    this.cardMain = cardMain;
    this.cardPip = cardPip;
    this.panelView = panelView;
    this.placeholder = placeholder;
    this.templateElementPanelEntry = templateElementPanelEntry;
    this.tvClose = tvClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateEntryVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateEntryVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false gives the root layout params from parent while still
    // returning the layout root. The explicit addView below handles attachment and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_template_entry_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateEntryVideoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.cardMain;
      CardView cardMain = rootView.findViewById(id);
      if (cardMain == null) {
        break missingId;
      }

      id = R.id.cardPip;
      CardView cardPip = rootView.findViewById(id);
      if (cardPip == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      Placeholder placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // The root is its own entry view, so this step has no id to check and cannot fail by lookup.
      // The cast fails if the root is not a FrameLayout.
      FrameLayout templateElementPanelEntry = (FrameLayout) rootView;

      id = R.id.tvClose;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      return new FragmentTemplateEntryVideoBinding((FrameLayout) rootView, cardMain, cardPip,
          panelView, placeholder, templateElementPanelEntry, tvClose);
    }
    // This is reached only through a break. For example, if cardPip is missing, id stays
    // R.id.cardPip, and panelView, placeholder and tvClose are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
