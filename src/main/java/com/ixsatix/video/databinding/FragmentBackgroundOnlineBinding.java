/*
 * Binds the fragment_background_online layout, whose root view is itself the list. No child lookup
 * is done: bind casts the root, so rootView and recyclerView are the same instance.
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

public final class FragmentBackgroundOnlineBinding implements ViewBinding {
  @NonNull
  private final EditExposeRecyclerView rootView;

  @NonNull
  public final EditExposeRecyclerView recyclerView;

  /**
   * Both parameters receive the same object from bind.
   */
  private FragmentBackgroundOnlineBinding(@NonNull EditExposeRecyclerView rootView,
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
  public static FragmentBackgroundOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root is returned for bind. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_background_online, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundOnlineBinding bind(@NonNull View rootView) {
    // With no lookups to fail, the only checks left are this null test and the casts below. None
    // of them reaches the resource-name message used when a view is missing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not an EditExposeRecyclerView.
    EditExposeRecyclerView recyclerView = (EditExposeRecyclerView) rootView;

    return new FragmentBackgroundOnlineBinding((EditExposeRecyclerView) rootView, recyclerView);
  }
}
