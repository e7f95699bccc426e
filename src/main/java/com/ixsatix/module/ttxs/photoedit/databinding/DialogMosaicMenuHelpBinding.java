/*
 * Binds the mosaic menu help dialog layout, whose FrameLayout root contains a content FrameLayout
 * and a learn-more TextView. The no-parent inflate delegates to the three-argument one, which
 * inflates, optionally attaches, then hands the root to bind. bind finds both children before it
 * constructs anything, so a binding exists only when both views do.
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

public final class DialogMosaicMenuHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMosaicHelpDialogContent;

  @NonNull
  public final TextView tvLearnMore;

  private DialogMosaicMenuHelpBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flMosaicHelpDialogContent, @NonNull TextView tvLearnMore) {
    this.rootView = rootView;
    this.flMosaicHelpDialogContent = flMosaicHelpDialogContent;
    this.tvLearnMore = tvLearnMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMosaicMenuHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout attributes have no
    // parent to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMosaicMenuHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_mosaic_menu_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMosaicMenuHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The content frame is checked before the text. If both are missing, the exception names
    // flMosaicHelpDialogContent, because the first failed lookup ends the block.
    missingId: {
      id = R.id.flMosaicHelpDialogContent;
      FrameLayout flMosaicHelpDialogContent = rootView.findViewById(id);
      if (flMosaicHelpDialogContent == null) {
        break missingId;
      }

      id = R.id.tvLearnMore;
      TextView tvLearnMore = rootView.findViewById(id);
      if (tvLearnMore == null) {
        break missingId;
      }

      // rootView must itself be a FrameLayout or this cast throws ClassCastException.
      // flMosaicHelpDialogContent is a separate view found by id, not this root.
      return new DialogMosaicMenuHelpBinding((FrameLayout) rootView, flMosaicHelpDialogContent,
          tvLearnMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
