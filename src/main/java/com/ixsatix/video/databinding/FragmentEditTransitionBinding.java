/*
 * Binds the fragment_edit_transition layout, whose LinearLayout root holds an apply-all text
 * button, a confirm image button, a panel LinearLayout and a RecyclerView. inflate produces the
 * tree and hands it to bind, which resolves the four children in order and throws on the first
 * missing ID; getRoot returns the root typed as LinearLayout.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentEditTransitionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView applyAllButton;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final LinearLayout panelView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentEditTransitionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView applyAllButton, @NonNull ImageView confirmButton,
      @NonNull LinearLayout panelView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.applyAllButton = applyAllButton;
    this.confirmButton = confirmButton;
    this.panelView = panelView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout params without adding the view;
    // the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditTransitionBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be named in the exception.
    int id;
    // Example: a layout lacking recyclerView passes the first three checks, breaks with id set to
    // R.id.recyclerView, and the message names that view.
    missingId: {
      id = R.id.applyAllButton;
      TextView applyAllButton = rootView.findViewById(id);
      if (applyAllButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.panelView;
      LinearLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another type throws ClassCastException.
      return new FragmentEditTransitionBinding((LinearLayout) rootView, applyAllButton,
          confirmButton, panelView, recyclerView);
    }
    // getResourceName converts the stored ID into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
