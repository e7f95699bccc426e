/*
 * Gives typed access to the item_edit_filter_none layout, a RelativeLayout root with a cover image
 * and a title. inflate builds the root detached, adds it to parent only on request, and hands it
 * to bind. bind finds the two children by id, throws naming the first one missing, and otherwise
 * casts the root and returns the binding.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemEditFilterNoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final TextView titleView;

  private ItemEditFilterNoneBinding(@NonNull RelativeLayout rootView, @NonNull ImageView coverView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.coverView = coverView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditFilterNoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Never attaches; the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditFilterNoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the add below calls it directly.
    View root = inflater.inflate(R.layout.item_edit_filter_none, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditFilterNoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The id name coverView is read here as a plain ImageView, so this layout's cover needs no
      // particular ImageView subclass.
      id = R.id.coverView;
      ImageView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; it runs only after both children were found.
      return new ItemEditFilterNoneBinding((RelativeLayout) rootView, coverView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
