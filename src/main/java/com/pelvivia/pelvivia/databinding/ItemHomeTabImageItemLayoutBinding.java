/*
 * Binds the item_home_tab_image_item_layout layout: a card, an image, a circular progress bar and
 * a mask view under a ConstraintLayout root. Both inflate overloads end in bind. bind looks up the
 * four children in a fixed order and constructs the binding only when all are present; otherwise
 * it throws, naming the first missing id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.CircularProgressBar;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

public final class ItemHomeTabImageItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final IxsatixImageView ivIcon;

  /**
   * Typed as the app's CircularProgressBar, so the layout's progress_bar view must be that class,
   * or the assignment in bind fails.
   */
  @NonNull
  public final CircularProgressBar progressBar;

  /**
   * Held as a plain View, found under v_mask.
   */
  @NonNull
  public final View vMask;

  private ItemHomeTabImageItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull IxsatixImageView ivIcon,
      @NonNull CircularProgressBar progressBar, @NonNull View vMask) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.progressBar = progressBar;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeTabImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeTabImageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using the parent only for the root's layout params. Attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_home_tab_image_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeTabImageItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run card_view, iv_icon, progress_bar, v_mask, and the first null one exits this
    // block.
    missingId: {
      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      IxsatixImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.v_mask;
      View vMask = rootView.findViewById(id);
      if (vMask == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast requires a ConstraintLayout root.
      return new ItemHomeTabImageItemLayoutBinding((ConstraintLayout) rootView, cardView, ivIcon,
          progressBar, vMask);
    }
    // Names the failed id by its resource name. If card_view and v_mask are both absent, the
    // message names card_view, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
