/*
 * Binds an option panel layout, inflated into a caller-supplied parent, to a done icon and a list.
 * inflate attaches the layout under the parent and passes the parent to bind. bind looks up both
 * children by id and keeps the parent as the binding's root, and a missing child throws a
 * NullPointerException naming its resource.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

import java.util.Objects;

public final class ViewEditOptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView doneView;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewEditOptionBinding(@NonNull View rootView, @NonNull ImageView doneView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.doneView = doneView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditOptionBinding bind(@NonNull View rootView) {
    int id;
    // doneView is checked before recyclerView, so when both are absent the message names
    // R.id.doneView.
    missingId: {
      id = R.id.doneView;
      ImageView doneView = rootView.findViewById(id);
      if (doneView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ViewEditOptionBinding(rootView, doneView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, since the two-argument inflate attaches the
    // layout to it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_option, parent);
    return ViewEditOptionBinding.bind(parent);
  }
}
