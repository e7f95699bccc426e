/*
 * Binds the activity_edit_manger_local_audio layout, whose root must be a ConstraintLayout
 * containing noDataTv, progressBar and recyclerView. inflate builds the tree and always calls
 * bind. bind looks the three ids up in that fixed order and either returns a binding with all
 * three set or throws a NullPointerException naming the first id it could not find.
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

public final class ActivityEditMangerLocalAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noDataTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityEditMangerLocalAudioBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityEditMangerLocalAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditMangerLocalAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attachment happens below so that bind receives
    // the layout root. With attachToParent true and a null parent, the addView call below throws.
    View root = inflater.inflate(R.layout.activity_edit_manger_local_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditMangerLocalAudioBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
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

      // The root is cast only here, after all three lookups succeed. A layout with the right ids
      // but a different root class therefore fails with ClassCastException rather than the
      // missing-view message.
      return new ActivityEditMangerLocalAudioBinding((ConstraintLayout) rootView, noDataTv,
          progressBar, recyclerView);
    }
    // For example, if only recyclerView is absent, the first two checks pass and id still holds
    // R.id.recyclerView after the break. The message then ends in ":id/recyclerView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
