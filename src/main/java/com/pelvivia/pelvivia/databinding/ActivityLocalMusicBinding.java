/*
 * Gives typed access to the activity_local_music layout: a FrameLayout root holding noMusicLayout,
 * a RecyclerView and a CommonTitleBar. inflate creates the tree and bind looks up the three ids in
 * order. bind returns a holder only when all three are present; otherwise it throws with the
 * missing id's name.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.module.ttxs.video.template.views.CommonTitleBar;

public final class ActivityLocalMusicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Required just like the list; bind throws if the layout drops this id, even when it is never
   * shown.
   */
  @NonNull
  public final LinearLayout noMusicLayout;

  @NonNull
  public final RecyclerView recycleview;

  @NonNull
  public final CommonTitleBar topTitle;

  private ActivityLocalMusicBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout noMusicLayout, @NonNull RecyclerView recycleview,
      @NonNull CommonTitleBar topTitle) {
    this.rootView = rootView;
    this.noMusicLayout = noMusicLayout;
    this.recycleview = recycleview;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocalMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so layout params fit it; attaching happens
    // only through addView below.
    View root = inflater.inflate(R.layout.activity_local_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocalMusicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so after a break it holds the first missing id in this
    // order: no_music_layout, recycleview, top_title.
    missingId: {
      id = R.id.no_music_layout;
      LinearLayout noMusicLayout = rootView.findViewById(id);
      if (noMusicLayout == null) {
        break missingId;
      }

      id = R.id.recycleview;
      RecyclerView recycleview = rootView.findViewById(id);
      if (recycleview == null) {
        break missingId;
      }

      id = R.id.top_title;
      CommonTitleBar topTitle = rootView.findViewById(id);
      if (topTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other class throws ClassCastException.
      return new ActivityLocalMusicBinding((FrameLayout) rootView, noMusicLayout, recycleview,
          topTitle);
    }
    // Resolves the int id to its package:id/name form for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
