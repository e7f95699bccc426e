/*
 * Binds the activity_me layout's ConstraintLayout root and its four required children to typed
 * fields. inflate builds the tree detached, optionally adds it to a parent, and passes the root to
 * bind. bind checks the ids in order and either returns a full instance or throws with the first
 * missing resource name.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;

public final class ActivityMeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Typed as plain View, so the btn_close lookup succeeds whatever concrete class the layout uses
   * for it.
   */
  @NonNull
  public final View btnClose;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout flTools;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ConstraintLayout rootView;

  private ActivityMeBinding(@NonNull ConstraintLayout rootLayout, @NonNull View btnClose,
      @NonNull FrameLayout flContent, @NonNull FrameLayout flTools, @NonNull ImageView ivArrow,
      @NonNull ConstraintLayout rootView) {
    this.rootLayout = rootLayout;
    this.btnClose = btnClose;
    this.flContent = flContent;
    this.flTools = flTools;
    this.ivArrow = ivArrow;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not the parent, comes back for bind. A
    // requested attach then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A null lookup breaks to the throw after this block, with id left at the failed id.
    missingId: {
      id = R.id.btn_close;
      View btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fl_content;
      FrameLayout flContent = rootView.findViewById(id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.fl_tools;
      FrameLayout flTools = rootView.findViewById(id);
      if (flTools == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      // The root is cast rather than looked up, after the four children are found. A
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      // rootView and rootView1 are the same object, so rootLayout and the public rootView field
      // always match.
      return new ActivityMeBinding((ConstraintLayout) rootView, btnClose, flContent, flTools,
          ivArrow, rootView1);
    }
    // The message gives the package:type/entry name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
