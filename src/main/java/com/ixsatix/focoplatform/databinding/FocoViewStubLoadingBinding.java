package com.ixsatix.focoplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.focoplatform.R;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;

/**
 * Binds the foco_view_stub_loading layout. Its root must be a FrameLayout that holds a
 * IxsatixImageView with id iv_loading_view.
 */
public final class FocoViewStubLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IxsatixImageView ivLoadingView;

  private FocoViewStubLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull IxsatixImageView ivLoadingView) {
    this.rootView = rootView;
    this.ivLoadingView = ivLoadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FocoViewStubLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FocoViewStubLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent supplies only layout params. The view is added just when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.foco_view_stub_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FocoViewStubLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block means the required view is absent, and id still names it for the
    // exception message.
    missingId: {
      id = R.id.iv_loading_view;
      IxsatixImageView ivLoadingView = rootView.findViewById(id);
      if (ivLoadingView == null) {
        break missingId;
      }

      return new FocoViewStubLoadingBinding((FrameLayout) rootView, ivLoadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
