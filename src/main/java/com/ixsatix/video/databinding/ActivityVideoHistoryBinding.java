/*
 * Binds the activity_video_history layout to typed fields for its root, its list, a mask view and
 * several LinearLayout containers. inflate builds the layout without attaching it during
 * inflation, attaches it only when asked, and hands the root to bind. bind resolves each child id
 * in a fixed order inside a labeled block. The id being checked is kept in a shared local, so the
 * first lookup that returns null leaves the block and is reported by resource name in a
 * NullPointerException. The root and contentView are the same CoordinatorLayout instance.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ActivityVideoHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout contentView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llCreateNew;

  @NonNull
  public final LinearLayout llHistoryEmpty;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final View maskView;

  private ActivityVideoHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout contentView, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llCreateNew, @NonNull LinearLayout llHistoryEmpty,
      @NonNull LinearLayout llRecord, @NonNull RecyclerView mRecyclerView, @NonNull View maskView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.llContainer = llContainer;
    this.llCreateNew = llCreateNew;
    this.llHistoryEmpty = llHistoryEmpty;
    this.llRecord = llRecord;
    this.mRecyclerView = mRecyclerView;
    this.maskView = maskView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent still lets the inflater give the root layout params even though attachment
    // is deferred to addView below.
    View root = inflater.inflate(R.layout.activity_video_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoHistoryBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // contentView is the root itself rather than a looked-up child, so it needs no null check.
      // The cast requires the passed view to be a CoordinatorLayout.
      CoordinatorLayout contentView = (CoordinatorLayout) rootView;

      id = R.id.ll_container;
      LinearLayout llContainer = (LinearLayout) rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_create_new;
      LinearLayout llCreateNew = (LinearLayout) rootView.findViewById(id);
      if (llCreateNew == null) {
        break missingId;
      }

      id = R.id.ll_history_empty;
      LinearLayout llHistoryEmpty = (LinearLayout) rootView.findViewById(id);
      if (llHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = (LinearLayout) rootView.findViewById(id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mask_view;
      // maskView stays a plain View with no cast, so any view type carrying this id is accepted.
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      // This line is reached only when all six lookups succeeded. The root is passed twice, as the
      // private root and as contentView.
      return new ActivityVideoHistoryBinding((CoordinatorLayout) rootView, contentView,
          llContainer, llCreateNew, llHistoryEmpty, llRecord, mRecyclerView, maskView);
    }
    // For example, if ll_record is absent, id still holds R.id.ll_record when the block is left,
    // so the message names that entry and no later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
