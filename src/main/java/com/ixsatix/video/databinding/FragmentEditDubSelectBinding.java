/*
 * Binds the fragment_edit_dub_select layout, rooted in a LinearLayout, to four typed views: a
 * confirm ImageView, a label TextView, a ConstraintLayout panel and a RecyclerView. bind resolves
 * them in that order beneath the root, then either builds the instance or throws with the missing
 * id's name. Both inflate overloads end in bind.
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

public final class FragmentEditDubSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final ConstraintLayout panelView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Only called from bind with views already checked non-null, which backs the NonNull annotations
   * on the fields.
   */
  private FragmentEditDubSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView confirmButton, @NonNull TextView labelView,
      @NonNull ConstraintLayout panelView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.labelView = labelView;
    this.panelView = panelView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditDubSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDubSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes LayoutParams only. Attaching, when requested, is done afterwards with
    // addView, so the returned binding wraps the layout root.
    View root = inflater.inflate(R.layout.fragment_edit_dub_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditDubSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its resource id left in id.
    int id;
    // With four lookups, the first null one decides the message; for example, a layout lacking
    // recyclerView fails after the other three succeed.
    missingId: {
      id = R.id.confirmButton;
      ImageView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.labelView;
      TextView labelView = rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.panelView;
      ConstraintLayout panelView = rootView.findViewById(id);
      if (panelView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentEditDubSelectBinding((LinearLayout) rootView, confirmButton, labelView,
          panelView, recyclerView);
    }
    // id still holds the value from the failed lookup because each assignment comes before its
    // findViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
