/*
 * Binds the fragment_background layout, rooted at a ConstraintLayout, to seven typed child
 * references. These include two LinearLayouts, a FrameLayout and two custom widget types. inflate
 * creates the tree and passes its root to bind. bind looks the children up in a fixed order,
 * returns a fully filled holder, or throws on the first absent one. Because every field is final
 * and non-null, callers can use the references without checks once they have an instance.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.magicindicator.MagicIndicator;
import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class FragmentBackgroundBinding implements ViewBinding {
  /**
   * The layout root, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomRatioTextView;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final StateRadiusButton retryButton;

  @NonNull
  public final MagicIndicator tabView;

  private FragmentBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bottomRatioTextView, @NonNull ImageView confirmButton,
      @NonNull LinearLayout errorView, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout loadingView, @NonNull StateRadiusButton retryButton,
      @NonNull MagicIndicator tabView) {
    this.rootView = rootView;
    this.bottomRatioTextView = bottomRatioTextView;
    this.confirmButton = confirmButton;
    this.errorView = errorView;
    this.fragmentContainer = fragmentContainer;
    this.loadingView = loadingView;
    this.retryButton = retryButton;
    this.tabView = tabView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached tree with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is supplied so its layout params apply, but attachToRoot stays false so the
    // inflated root is returned. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's ID.
    int id;
    // Lookups run in field order, and each overwrites id first. A break therefore always leaves id
    // pointing at the view that was not found.
    missingId: {
      id = R.id.bottomRatioTextView;
      TextView bottomRatioTextView = rootView.findViewById(id);
      if (bottomRatioTextView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.errorView;
      // errorView and loadingView share the type LinearLayout, so only the ID separates them. A
      // layout that swapped the IDs would still bind without error.
      LinearLayout errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LinearLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      StateRadiusButton retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.tabView;
      MagicIndicator tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      // Only reached after all seven lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new FragmentBackgroundBinding((ConstraintLayout) rootView, bottomRatioTextView,
          confirmButton, errorView, fragmentContainer, loadingView, retryButton, tabView);
    }
    // Reached only through a break. For example, with fragmentContainer missing, id is
    // R.id.fragmentContainer, and loadingView, retryButton and tabView are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
