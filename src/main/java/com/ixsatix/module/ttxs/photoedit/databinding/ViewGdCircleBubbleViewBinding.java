/*
 * Binds view_gd_circle_bubble_view, a FrameLayout with a single progress text, to a typed field.
 * inflate builds the tree and passes it to bind, which finds the text by id and builds the binding
 * through the private constructor.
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

public final class ViewGdCircleBubbleViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView isbProgress;

  private ViewGdCircleBubbleViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView isbProgress) {
    this.rootView = rootView;
    this.isbProgress = isbProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGdCircleBubbleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGdCircleBubbleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_gd_circle_bubble_view, parent, false);
    // Setting attachToParent to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGdCircleBubbleViewBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block; the missing case throws inline and names
    // isb_progress through its resource name.
    int id = R.id.isb_progress;
    TextView isbProgress = rootView.findViewById(id);
    if (isbProgress == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
    return new ViewGdCircleBubbleViewBinding((FrameLayout) rootView, isbProgress);
  }
}
