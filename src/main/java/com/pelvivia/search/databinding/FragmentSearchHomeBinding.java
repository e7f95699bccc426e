/*
 * Wraps the search home fragment's layout and exposes two RecyclerViews, rvRecord and rvRelation,
 * once inflate or bind has confirmed both exist under the root.
 */
package com.pelvivia.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.search.R;

public final class FragmentSearchHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final RecyclerView rvRelation;

  private FragmentSearchHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvRecord, @NonNull RecyclerView rvRelation) {
    this.rootView = rootView;
    this.rvRecord = rvRecord;
    this.rvRelation = rvRelation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only when attachToParent is true.
    // Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_search_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchHomeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and the first missing id breaks out with id set to it, so for a
    // layout missing both lists the message names rv_record.
    missingId: {
      id = R.id.rv_record;
      RecyclerView rvRecord = rootView.findViewById(id);
      if (rvRecord == null) {
        break missingId;
      }

      id = R.id.rv_relation;
      RecyclerView rvRelation = rootView.findViewById(id);
      if (rvRelation == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, not the missing-view message.
      return new FragmentSearchHomeBinding((ConstraintLayout) rootView, rvRecord, rvRelation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
