/*
 * Binds fragment_edit_mask, whose root view is the EditExposeRecyclerView itself; inflate creates
 * the tree and bind only casts it, exposing one instance as both root and recyclerView.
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

public final class FragmentEditMaskBinding implements ViewBinding {
  @NonNull
  private final EditExposeRecyclerView rootView;

  @NonNull
  public final EditExposeRecyclerView recyclerView;

  private FragmentEditMaskBinding(@NonNull EditExposeRecyclerView rootView,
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
  public static FragmentEditMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the inflated root as the value handed to bind; if attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_edit_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMaskBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Nothing is searched by ID; a root of any other class throws ClassCastException instead of
    // the missing-view error.
    EditExposeRecyclerView recyclerView = (EditExposeRecyclerView) rootView;

    return new FragmentEditMaskBinding((EditExposeRecyclerView) rootView, recyclerView);
  }
}
