/*
 * Wraps the fragment_edit_contour layout, whose only view of interest is its root, an
 * EditExposeRecyclerView. inflate builds the layout, and bind exposes that root under two names:
 * getRoot() and recyclerView.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView;

public final class FragmentEditContourBinding implements ViewBinding {
  @NonNull
  private final EditExposeRecyclerView rootView;

  @NonNull
  public final EditExposeRecyclerView recyclerView;

  private FragmentEditContourBinding(@NonNull EditExposeRecyclerView rootView,
      @NonNull EditExposeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public EditExposeRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditContourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditContourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_contour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditContourBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so the root itself is the one value checked; a null view fails
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the recycler view, so both fields point at the same object. A root of any other
    // type throws ClassCastException here.
    EditExposeRecyclerView recyclerView = (EditExposeRecyclerView) rootView;

    return new FragmentEditContourBinding((EditExposeRecyclerView) rootView, recyclerView);
  }
}
