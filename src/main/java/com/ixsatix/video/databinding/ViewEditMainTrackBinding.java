/*
 * Binds a track layout, inflated directly into a caller-supplied parent, to its list and its
 * transition view. inflate attaches the layout to the parent, then bind searches the parent by id
 * for both children and keeps the parent as the binding's root. If either child is absent, bind
 * throws a NullPointerException naming that resource.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.track.main.EditTransitionView;

import java.util.Objects;

public final class ViewEditMainTrackBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final EditTransitionView transitionView;

  private ViewEditMainTrackBinding(@NonNull View rootView, @NonNull RecyclerView recyclerView,
      @NonNull EditTransitionView transitionView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.transitionView = transitionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditMainTrackBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks shows only in the message: recyclerView is checked first, so if both are
    // absent the exception names R.id.recyclerView.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.transitionView;
      EditTransitionView transitionView = rootView.findViewById(id);
      if (transitionView == null) {
        break missingId;
      }

      return new ViewEditMainTrackBinding(rootView, recyclerView, transitionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditMainTrackBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_main_track, parent);
    // bind receives the parent rather than a view of its own, so findViewById scans every child
    // the parent already holds.
    return ViewEditMainTrackBinding.bind(parent);
  }
}
