/*
 * Gives typed access to the second edit panel layout: its RelativeLayout root, a RecyclerView, a
 * shadow view and a close-panel TextView. inflate creates the layout and delegates to bind. bind
 * finds the three children by id in a fixed order and either returns a binding holding all of them
 * or throws for the first one absent.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentSecondEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView mRecyclerView;

  /**
   * Declared as plain View, so any view type with this id is accepted without a narrower type
   * requirement.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final TextView tvClosePanel;

  private FragmentSecondEditBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView mRecyclerView, @NonNull View shadow, @NonNull TextView tvClosePanel) {
    this.rootView = rootView;
    this.mRecyclerView = mRecyclerView;
    this.shadow = shadow;
    this.tvClosePanel = tvClosePanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecondEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecondEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_second_edit, parent, false);
    // Inflating against parent without attaching gives the root layout params from parent.
    // Attachment, if requested, happens here through addView and requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecondEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = rootView.findViewById(id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.tv_close_panel;
      TextView tvClosePanel = rootView.findViewById(id);
      if (tvClosePanel == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; binding another view type fails here with
      // ClassCastException.
      return new FragmentSecondEditBinding((RelativeLayout) rootView, mRecyclerView, shadow,
          tvClosePanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
