/*
 * Binds the activity_music_local layout to its three required children: noDataTv, progressBar and
 * recyclerView, under a ConstraintLayout root. inflate builds the tree and passes its root to
 * bind. bind fills all three fields or throws a NullPointerException naming the first absent id,
 * so a returned binding never holds a null view.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ActivityMusicLocalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noDataTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityMusicLocalBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noDataTv, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.noDataTv = noDataTv;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are dropped and the caller must attach the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_music_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicLocalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // id is updated before each lookup so the exception after the block names the view that was
      // actually missing.
      id = R.id.noDataTv;
      TextView noDataTv = rootView.findViewById(id);
      if (noDataTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The unchecked root cast runs only after all three views are found, so a wrong root type
      // surfaces as ClassCastException here.
      return new ActivityMusicLocalBinding((ConstraintLayout) rootView, noDataTv, progressBar,
          recyclerView);
    }
    // For example, if noDataTv is absent, the very first lookup breaks and the message ends in
    // ":id/noDataTv". progressBar and recyclerView are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
