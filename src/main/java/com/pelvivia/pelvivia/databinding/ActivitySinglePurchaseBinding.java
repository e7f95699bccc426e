/*
 * Binds the single-purchase activity layout, whose root is a SuperSwipeBackLayout, to typed fields
 * for a close view, a content frame and a content root. Either inflate overload builds the view
 * tree and hands it to bind. bind looks up each required child by id and builds the immutable
 * holder only when all three are present; otherwise it throws, naming the first absent id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.SuperSwipeBackLayout;

public final class ActivitySinglePurchaseBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its concrete type, so callers need no cast.
   */
  @NonNull
  private final SuperSwipeBackLayout rootView;

  @NonNull
  public final View close;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ConstraintLayout contentRoot;

  private ActivitySinglePurchaseBinding(@NonNull SuperSwipeBackLayout rootView,
      @NonNull View close, @NonNull FrameLayout content, @NonNull ConstraintLayout contentRoot) {
    this.rootView = rootView;
    this.close = close;
    this.content = content;
    this.contentRoot = contentRoot;
  }

  @Override
  @NonNull
  public SuperSwipeBackLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySinglePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySinglePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root receive layout params from it, while attaching is left to the
    // next step. When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_single_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySinglePurchaseBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in field order close, content, content_root, so if both close and content are
    // absent the error names close.
    missingId: {
      id = R.id.close;
      View close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_root;
      ConstraintLayout contentRoot = rootView.findViewById(id);
      if (contentRoot == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a SuperSwipeBackLayout; binding any other root view
      // throws ClassCastException here.
      return new ActivitySinglePurchaseBinding((SuperSwipeBackLayout) rootView, close, content,
          contentRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
