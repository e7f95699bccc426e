/*
 * Binds the activity_video_history_migrate layout, whose ConstraintLayout root holds several
 * background views, a close image, a RecyclerView and four TextViews, into typed fields. inflate
 * creates the layout, attaches it to the parent only on request, and passes the root to bind. bind
 * looks up each child in field order inside a labeled block and records the current id in a shared
 * local. The first lookup that returns null breaks out, and the code after the block turns that id
 * into a NullPointerException naming the resource. The holder is constructed only after every
 * lookup has succeeded.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ActivityVideoHistoryMigrateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomMenuBg;

  @NonNull
  public final View contentBg;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvView;

  @NonNull
  public final TextView selectAll;

  @NonNull
  public final View titleBg;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView yes;

  private ActivityVideoHistoryMigrateBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomMenuBg, @NonNull View contentBg, @NonNull ConstraintLayout contentView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvView, @NonNull TextView selectAll,
      @NonNull View titleBg, @NonNull TextView tvTips, @NonNull TextView tvTitle,
      @NonNull TextView yes) {
    this.rootView = rootView;
    this.bottomMenuBg = bottomMenuBg;
    this.contentBg = contentBg;
    this.contentView = contentView;
    this.ivClose = ivClose;
    this.rvView = rvView;
    this.selectAll = selectAll;
    this.titleBg = titleBg;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.yes = yes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoHistoryMigrateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with no parent, so the root is neither attached
    // nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoHistoryMigrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_history_migrate, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the returned root as the inflated layout and not the
      // parent. A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoHistoryMigrateBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // Only the first missing view is reported, because later ids are never checked once the
      // block is left.
      id = R.id.bottomMenuBg;
      View bottomMenuBg = rootView.findViewById(id);
      if (bottomMenuBg == null) {
        break missingId;
      }

      id = R.id.contentBg;
      View contentBg = rootView.findViewById(id);
      if (contentBg == null) {
        break missingId;
      }

      // This cast is placed after the first two lookups, so a non-ConstraintLayout root throws
      // ClassCastException only when bottomMenuBg and contentBg were found.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.ivClose;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvView;
      RecyclerView rvView = (RecyclerView) rootView.findViewById(id);
      if (rvView == null) {
        break missingId;
      }

      id = R.id.selectAll;
      // A view with this id that is not a TextView throws ClassCastException instead of taking the
      // missing-id path. The same holds for the other cast lookups.
      TextView selectAll = (TextView) rootView.findViewById(id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.titleBg;
      View titleBg = rootView.findViewById(id);
      if (titleBg == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = (TextView) rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.yes;
      TextView yes = (TextView) rootView.findViewById(id);
      if (yes == null) {
        break missingId;
      }

      // contentView fills both the root slot and the contentView field, so getRoot() and
      // contentView return the same object.
      return new ActivityVideoHistoryMigrateBinding(contentView, bottomMenuBg,
          contentBg, contentView, ivClose, rvView, selectAll, titleBg, tvTips, tvTitle, yes);
    }
    // For example, if tvTips is absent, id still holds R.id.tvTips here, and the message ends with
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
