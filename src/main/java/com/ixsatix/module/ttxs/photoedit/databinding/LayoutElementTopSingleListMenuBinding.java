/*
 * Binds the layout_element_top_single_list_menu layout, a FrameLayout root that holds one required
 * RecyclerView. inflate builds the view tree and passes it to bind. bind finds the list by ID and
 * returns the binding, or throws naming the ID when it is absent.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class LayoutElementTopSingleListMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rcvElementTopSingleListMenuContent;

  private LayoutElementTopSingleListMenuBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rcvElementTopSingleListMenuContent) {
    this.rootView = rootView;
    this.rcvElementTopSingleListMenuContent = rcvElementTopSingleListMenuContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutElementTopSingleListMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached and then attached by hand when attachToParent is true, which
   * requires a non-null parent. A parent given with false still supplies the root's layout params.
   */
  @NonNull
  public static LayoutElementTopSingleListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_element_top_single_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutElementTopSingleListMenuBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, id is always rcv_elementTopSingleListMenu_content when the break is
    // taken, so the exception always names that ID.
    missingId: {
      id = R.id.rcv_elementTopSingleListMenu_content;
      RecyclerView rcvElementTopSingleListMenuContent = rootView.findViewById(id);
      if (rcvElementTopSingleListMenuContent == null) {
        break missingId;
      }

      // The root is cast only after the list is found, so a non-FrameLayout root throws
      // ClassCastException here.
      return new LayoutElementTopSingleListMenuBinding((FrameLayout) rootView,
          rcvElementTopSingleListMenuContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
