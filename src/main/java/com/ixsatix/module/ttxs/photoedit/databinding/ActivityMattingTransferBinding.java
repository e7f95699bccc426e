/*
 * Binds the activity_matting_transfer layout, a single FrameLayout with no child views to look up.
 * bind only checks the root for null and casts it, so getRoot and flMattingContent return the same
 * frame.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class ActivityMattingTransferBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMattingContent;

  private ActivityMattingTransferBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flMattingContent) {
    this.rootView = rootView;
    this.flMattingContent = flMattingContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMattingTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMattingTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; with attachToParent true it must be non-null.
    View root = inflater.inflate(R.layout.activity_matting_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMattingTransferBinding bind(@NonNull View rootView) {
    // No findViewById runs, so apart from this check the only failure is a ClassCastException when
    // the root is not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout flMattingContent = (FrameLayout) rootView;

    return new ActivityMattingTransferBinding((FrameLayout) rootView, flMattingContent);
  }
}
