/*
 * Looks up a done image view and a recycler view by resource id under a given root, and keeps them
 * and the root as final fields for callers to use directly. Instances come only from the static
 * factories. inflate adds the layout's content to a parent and binds that parent, while bind
 * checks a hierarchy that already exists.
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

public final class ViewTemplateEditOptionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView doneView;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewTemplateEditOptionBinding(@NonNull View rootView, @NonNull ImageView doneView,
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
  public static ViewTemplateEditOptionBinding bind(@NonNull View view) {
       int id;
      // Each lookup stores its id before searching, so a break leaves id naming the first view not
      // found. For example, if doneView resolves but recyclerView does not, id equals
      // R.id.recyclerView when control reaches the throw.
      missingId: {
          id = R.id.doneView;
          ImageView doneView = view.findViewById(id);
          if (doneView == null) {
              break missingId;
          }

          id = R.id.recyclerView;
          RecyclerView recyclerView = view.findViewById(id);
          if (recyclerView == null) {
              break missingId;
          }

          return new ViewTemplateEditOptionBinding(view, doneView, recyclerView);
      }
      String missingId = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewTemplateEditOptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_template_edit_option, parent);
    return bind(parent);
  }
}
