/*
 * Wraps a ConstraintLayout tree that holds an error group (ImageView, TextView and their
 * LinearLayout) and a loading group (LinearLayout and MaterialProgressBar), and exposes each view
 * as a typed field. inflate builds the tree from its layout resource and hands it to bind. bind
 * can also be called directly on a tree that already exists. bind looks up each child by id in a
 * fixed order and throws on the first one it cannot find, so a constructed instance always holds
 * five non-null child references. The fields are final and never change after construction.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentTemplateResourceBinding implements ViewBinding {
  /**
   * The root of the bound tree. getRoot returns it, and bind guarantees it is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView errorIv;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final MaterialProgressBar loadingPb;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentTemplateResourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView errorIv, @NonNull LinearLayout errorLayout, @NonNull TextView errorTv,
      @NonNull LinearLayout loadingLayout, @NonNull MaterialProgressBar loadingPb) {
    this.rootView = rootView;
    this.errorIv = errorIv;
    this.errorLayout = errorLayout;
    this.errorTv = errorTv;
    this.loadingLayout = loadingLayout;
    this.loadingPb = loadingPb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentTemplateResourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemplateResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent only supplies layout params, and the
    // attaching is done by addView below.
    View root = inflater.inflate(R.layout.fragment_template_resource, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplateResourceBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Labeled block: when a lookup fails, break leaves with id still holding that view's id, skips
    // the return and reaches the throw.
    missingId: {
      id = R.id.errorIv;
      ImageView errorIv = rootView.findViewById(id);
      if (errorIv == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorTv;
      TextView errorTv = rootView.findViewById(id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loadingPb;
      MaterialProgressBar loadingPb = rootView.findViewById(id);
      if (loadingPb == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a tree with any other root type throws
      // ClassCastException.
      return new FragmentTemplateResourceBinding((ConstraintLayout) rootView, errorIv, errorLayout,
          errorTv, loadingLayout, loadingPb);
    }
    // Turns the numeric id into its name in package:id/name form, so the message says which view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
