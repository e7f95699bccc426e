/*
 * Gives typed access to the canvas size panel under a LinearLayout root: width and height fields,
 * a scroll container, a list and an add button. Both inflate overloads build the tree from
 * fragment_photo_canvas_size and pass it to bind. bind finds each child by id and only then
 * creates the instance, so every field is non-null once construction returns.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoCanvasSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editHeight;

  @NonNull
  public final EditText editWidth;

  @NonNull
  public final NestedScrollView nestedScrollview;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView tvAdd;

  private FragmentPhotoCanvasSizeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editHeight, @NonNull EditText editWidth,
      @NonNull NestedScrollView nestedScrollview, @NonNull RecyclerView recycleView,
      @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.editHeight = editHeight;
    this.editWidth = editWidth;
    this.nestedScrollview = nestedScrollview;
    this.recycleView = recycleView;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is created without parent layout params and stays detached.
   */
  @NonNull
  public static FragmentPhotoCanvasSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation even when the root is not attached.
   * Attaching happens afterwards through addView, which throws on a null parent.
   */
  @NonNull
  public static FragmentPhotoCanvasSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_canvas_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up edit_height, edit_width, nestedScrollview, recycleView and tv_add in that order. The
   * first view not found stops the search and is the one named in the exception; for example, a
   * layout missing both edit fields reports edit_height.
   */
  @NonNull
  public static FragmentPhotoCanvasSizeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.edit_height;
      EditText editHeight = rootView.findViewById(id);
      if (editHeight == null) {
        break missingId;
      }

      id = R.id.edit_width;
      EditText editWidth = rootView.findViewById(id);
      if (editWidth == null) {
        break missingId;
      }

      id = R.id.nestedScrollview;
      NestedScrollView nestedScrollview = rootView.findViewById(id);
      if (nestedScrollview == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = rootView.findViewById(id);
      if (tvAdd == null) {
        break missingId;
      }

      // Reached only after all five lookups passed; the root cast requires a LinearLayout and
      // throws ClassCastException otherwise.
      return new FragmentPhotoCanvasSizeBinding((LinearLayout) rootView, editHeight, editWidth,
          nestedScrollview, recycleView, tvAdd);
    }
    // Resolves the id kept from the failed lookup to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
