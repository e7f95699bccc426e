/*
 * Binds the editor's navigation bar, a layout whose own root is a ConstraintLayout. inflate always
 * inflates without attaching, so the root still gets layout parameters from a given parent, and
 * adds the root to the parent only when asked. It then passes that root to bind. bind finds six
 * required children by id and casts the root to ConstraintLayout, so getRoot returns that narrower
 * type. Any missing child raises a NullPointerException naming its resource.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class ViewEditNavigationBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the view it receives. Calling bind with a root of
   * any other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView exportTypeButton;

  @NonNull
  public final View redDotView;

  @NonNull
  public final StateRadiusButton saveButton;

  @NonNull
  public final ImageView tipsButton;

  @NonNull
  public final RelativeLayout tipsContainer;

  private ViewEditNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView exportTypeButton, @NonNull View redDotView,
      @NonNull StateRadiusButton saveButton, @NonNull ImageView tipsButton,
      @NonNull RelativeLayout tipsContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.exportTypeButton = exportTypeButton;
    this.redDotView = redDotView;
    this.saveButton = saveButton;
    this.tipsButton = tipsButton;
    this.tipsContainer = tipsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for a detached inflate: with no parent, the root gets no layout parameters from a
    // parent and is added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The addView below does the
    // attaching, so the returned view is the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.view_edit_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditNavigationBinding bind(@NonNull View rootView) {
    int id;
    // If backButton and exportTypeButton exist but redDotView does not, id stays at
    // R.id.redDotView and the message names it.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.exportTypeButton;
      ImageView exportTypeButton = rootView.findViewById(id);
      if (exportTypeButton == null) {
        break missingId;
      }

      id = R.id.redDotView;
      View redDotView = rootView.findViewById(id);
      if (redDotView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      StateRadiusButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tipsButton;
      ImageView tipsButton = rootView.findViewById(id);
      if (tipsButton == null) {
        break missingId;
      }

      id = R.id.tipsContainer;
      RelativeLayout tipsContainer = rootView.findViewById(id);
      if (tipsContainer == null) {
        break missingId;
      }

      return new ViewEditNavigationBinding((ConstraintLayout) rootView, backButton,
          exportTypeButton, redDotView, saveButton, tipsButton, tipsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
