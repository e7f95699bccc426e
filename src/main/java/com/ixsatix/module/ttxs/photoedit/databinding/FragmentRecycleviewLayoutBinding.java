/*
 * Binds the fragment_recycleview_layout layout: a FrameLayout root holding one required
 * AnalyticsRecyclerView, font_recycle. Both inflate overloads end in bind, which returns the
 * holder or throws naming the missing id.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.analytics.AnalyticsRecyclerView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentRecycleviewLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AnalyticsRecyclerView fontRecycle;

  private FragmentRecycleviewLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull AnalyticsRecyclerView fontRecycle) {
    this.rootView = rootView;
    this.fontRecycle = fontRecycle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecycleviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecycleviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself. addView below attaches it only when asked, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_recycleview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecycleviewLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // With a single lookup, the only error this block can report is a missing font_recycle, named
    // as ":id/font_recycle" at the end of the message.
    missingId: {
      id = R.id.font_recycle;
      AnalyticsRecyclerView fontRecycle = rootView.findViewById(id);
      if (fontRecycle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after the lookup has
      // succeeded.
      return new FragmentRecycleviewLayoutBinding((FrameLayout) rootView, fontRecycle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
