/*
 * Gives typed access to the activity_test_router layout: a LinearLayout root containing an
 * EditText et_router and a TextView router. inflate creates the view tree and calls bind, which
 * resolves both ids and either returns a binding or throws, naming the first absent id.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class ActivityTestRouterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etRouter;

  @NonNull
  public final TextView router;

  private ActivityTestRouterBinding(@NonNull LinearLayout rootView, @NonNull EditText etRouter,
      @NonNull TextView router) {
    this.rootView = rootView;
    this.etRouter = etRouter;
    this.router = router;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestRouterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestRouterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_test_router, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestRouterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in declaration order, so if both views are missing the exception names
      // et_router, not router.
      id = R.id.et_router;
      EditText etRouter = rootView.findViewById(id);
      if (etRouter == null) {
        break missingId;
      }

      id = R.id.router;
      TextView router = rootView.findViewById(id);
      if (router == null) {
        break missingId;
      }

      return new ActivityTestRouterBinding((LinearLayout) rootView, etRouter, router);
    }
    // This is reached only through a break, at which point id still holds the id of the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
