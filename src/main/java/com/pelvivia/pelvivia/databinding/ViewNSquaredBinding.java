/*
 * Binds the n-squared view layout: a rounded-layout root, also exposed as vgSquareView, wrapping
 * one required NSquareView child. Inflation is detached, with attaching only on request. bind
 * finds squareView by id and throws with its resource name if it is absent.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.widgets.NSquareView;
import com.ixsatix.foundations.uikit.widget.round.RLRoundLayout;

public final class ViewNSquaredBinding implements ViewBinding {
  @NonNull
  private final RLRoundLayout rootView;

  @NonNull
  public final NSquareView squareView;

  @NonNull
  public final RLRoundLayout vgSquareView;

  private ViewNSquaredBinding(@NonNull RLRoundLayout rootView, @NonNull NSquareView squareView,
      @NonNull RLRoundLayout vgSquareView) {
    this.rootView = rootView;
    this.squareView = squareView;
    this.vgSquareView = vgSquareView;
  }

  @Override
  @NonNull
  public RLRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNSquaredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNSquaredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; adding the view happens below, so
    // bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.view_n_squared, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNSquaredBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported in the exception.
    int id;
    missingId: {
      id = R.id.squareView;
      NSquareView squareView = rootView.findViewById(id);
      if (squareView == null) {
        break missingId;
      }

      // The root is reused as vgSquareView, so getRoot and vgSquareView return the same instance.
      RLRoundLayout vgSquareView = (RLRoundLayout) rootView;

      return new ViewNSquaredBinding((RLRoundLayout) rootView, squareView, vgSquareView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
