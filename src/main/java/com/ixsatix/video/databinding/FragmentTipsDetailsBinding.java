/*
 * Binds the tips details layout: a LinearLayout root holding a close ImageView, a ConstraintLayout
 * navigationLayout, a RecyclerView and a title TextView. Both inflate overloads end in bind, so
 * every binding has passed the same checks. bind looks up each child by id in turn and builds the
 * binding only when all four exist; the first absent one ends the search and is reported by name.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class FragmentTipsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final ConstraintLayout navigationLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  private FragmentTipsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeView, @NonNull ConstraintLayout navigationLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.navigationLayout = navigationLayout;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTipsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without parent-derived layout
    // params; the three-argument form is needed for either of those.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTipsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tips_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTipsDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.closeView;
      // findViewById also searches inside nested containers, so closeView need not be a direct
      // child of the root.
      ImageView closeView = rootView.findViewById(id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.navigationLayout;
      ConstraintLayout navigationLayout = rootView.findViewById(id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type fails here after all lookups
      // pass.
      return new FragmentTipsDetailsBinding((LinearLayout) rootView, closeView, navigationLayout,
          recyclerView, titleView);
    }
    // For example, with navigationLayout absent, id is R.id.navigationLayout when the block ends,
    // and recyclerView and titleView are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
