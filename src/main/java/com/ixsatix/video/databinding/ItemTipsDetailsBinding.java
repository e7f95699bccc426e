/*
 * Binds one step of a tips list (serial label, step image, tip text and title) to typed fields on
 * a ConstraintLayout root. The inflate overloads create the view and hand it to bind, which
 * resolves the four children in a fixed order and stops at the first one missing. The fields are
 * final and filled once in the private constructor, so a binding always refers to the view tree it
 * was built from.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemTipsDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView serialView;

  @NonNull
  public final IxsatixImageView stepImgView;

  @NonNull
  public final TextView stepTipsView;

  @NonNull
  public final TextView stepTitleView;

  /**
   * Private so every instance comes from bind, which guarantees that each argument was actually
   * found in the tree.
   */
  private ItemTipsDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView serialView,
      @NonNull IxsatixImageView stepImgView, @NonNull TextView stepTipsView,
      @NonNull TextView stepTitleView) {
    this.rootView = rootView;
    this.serialView = serialView;
    this.stepImgView = stepImgView;
    this.stepTipsView = stepTipsView;
    this.stepTitleView = stepTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTipsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTipsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view equal to the layout root even when a parent is given;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.item_tips_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTipsDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run serialView, stepImgView, stepTipsView, stepTitleView, and id is overwritten
    // before each one, so whichever fails first is the one reported.
    missingId: {
      id = R.id.serialView;
      TextView serialView = rootView.findViewById(id);
      if (serialView == null) {
        break missingId;
      }

      id = R.id.stepImgView;
      IxsatixImageView stepImgView = rootView.findViewById(id);
      if (stepImgView == null) {
        break missingId;
      }

      id = R.id.stepTipsView;
      TextView stepTipsView = rootView.findViewById(id);
      if (stepTipsView == null) {
        break missingId;
      }

      id = R.id.stepTitleView;
      TextView stepTitleView = rootView.findViewById(id);
      if (stepTitleView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root of another type than ConstraintLayout
      // throws ClassCastException here.
      return new ItemTipsDetailsBinding((ConstraintLayout) rootView, serialView, stepImgView,
          stepTipsView, stepTitleView);
    }
    // If serialView and stepImgView are found but stepTipsView is not, id holds R.id.stepTipsView
    // at this point and the message names that entry, not stepTitleView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
