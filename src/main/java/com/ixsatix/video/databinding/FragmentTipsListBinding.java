/*
 * Holds typed references into the fragment_tips_list layout tree: its RelativeLayout root and one
 * RecyclerView child. Both inflate overloads build the tree and pass it to bind. bind finds the
 * RecyclerView by id and throws, naming the id, if it is absent.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentTipsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind casts the root instead of looking up a child, so there
   * is no id to check.
   */
  @NonNull
  public final RelativeLayout containerView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentTipsListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTipsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTipsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root itself; attaching happens
    // separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tips_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTipsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      RelativeLayout containerView = (RelativeLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast repeats the one at the top of the block, so a root that is not a RelativeLayout
      // has already thrown ClassCastException before the lookup.
      return new FragmentTipsListBinding((RelativeLayout) rootView, containerView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
