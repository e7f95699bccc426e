/*
 * View binding for fip_fragment_image_list: an RLRoundLayout root holding a RecyclerView, a
 * TabLayout and a tip TextView. inflate builds the layout unattached and attaches it on request,
 * and bind checks that every child exists before building the binding.
 */
package com.ixsatix.focoimagepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.focoimagepicker.R;
import com.ixsatix.foundations.uikit.widget.round.RLRoundLayout;
import com.google.android.material.tabs.TabLayout;

public final class FipFragmentImageListBinding implements ViewBinding {
  @NonNull
  private final RLRoundLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final TextView tvPhotoSelectTip;

  private FipFragmentImageListBinding(@NonNull RLRoundLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout tablayout,
      @NonNull TextView tvPhotoSelectTip) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tablayout = tablayout;
    this.tvPhotoSelectTip = tvPhotoSelectTip;
  }

  @Override
  @NonNull
  public RLRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FipFragmentImageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FipFragmentImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so inflate returns the inflated root; the manual addView then
    // attaches it. A true flag therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fip_fragment_image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FipFragmentImageListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so when one returns null the id left here is the missing
    // one.
    int id;
    missingId: {
      // Children are checked in the order recyclerView, tablayout, tvPhotoSelectTip, and only the
      // first missing one is reported.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.tvPhotoSelectTip;
      TextView tvPhotoSelectTip = rootView.findViewById(id);
      if (tvPhotoSelectTip == null) {
        break missingId;
      }

      // The root is cast to RLRoundLayout only after all children are found. A root of any other
      // type fails here with ClassCastException rather than in the missing-id path.
      return new FipFragmentImageListBinding((RLRoundLayout) rootView, recyclerView, tablayout,
          tvPhotoSelectTip);
    }
    // Reached only through a break. The resource name turns the numeric id into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
