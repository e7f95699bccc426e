/*
 * Binds mark_dialog_menu_help, a FrameLayout holding a content container, a background image, a
 * text container and two labels, to typed fields. inflate builds the tree and gives it to bind.
 * bind finds all five children by id in a fixed order, then creates the binding through the
 * private constructor. No field aliases the root: rootView is the only reference to it.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class MarkDialogMenuHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LinearLayout inside a FrameLayout root; if the view with this id is of another type,
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout flMosaicHelpDialogContent;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout llTextContent;

  @NonNull
  public final TextView tvLearnMore;

  @NonNull
  public final TextView tvTitle;

  private MarkDialogMenuHelpBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout flMosaicHelpDialogContent, @NonNull ImageView ivBg,
      @NonNull LinearLayout llTextContent, @NonNull TextView tvLearnMore,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flMosaicHelpDialogContent = flMosaicHelpDialogContent;
    this.ivBg = ivBg;
    this.llTextContent = llTextContent;
    this.tvLearnMore = tvLearnMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkDialogMenuHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkDialogMenuHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mark_dialog_menu_help, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, since addView is called on it without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkDialogMenuHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each of the five lookups, so a break leaves it on the first id that
    // returned null. For example, it holds R.id.llTextContent when that container is absent, and
    // the later labels are not searched.
    missingId: {
      id = R.id.flMosaicHelpDialogContent;
      LinearLayout flMosaicHelpDialogContent = rootView.findViewById(id);
      if (flMosaicHelpDialogContent == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.llTextContent;
      LinearLayout llTextContent = rootView.findViewById(id);
      if (llTextContent == null) {
        break missingId;
      }

      id = R.id.tvLearnMore;
      TextView tvLearnMore = rootView.findViewById(id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // All five children are non-null here; the cast requires the root to be a FrameLayout.
      return new MarkDialogMenuHelpBinding((FrameLayout) rootView, flMosaicHelpDialogContent, ivBg,
          llTextContent, tvLearnMore, tvTitle);
    }
    // Only reached via break, so id is always one of the five searched ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
