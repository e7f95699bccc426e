/*
 * Holds typed references to the four child views of the view_cover layout, so callers reach them
 * without repeated lookups. inflate adds the layout's content to a required parent and passes that
 * parent to bind. bind finds each child by id and fails on the first one absent, naming its
 * resource. Every reference is final and set once, so a binding reflects the hierarchy as it stood
 * when bind ran.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ViewCoverBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View maskView;

  @NonNull
  public final TextView titleView;

  /**
   * Private: instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ViewCoverBinding(@NonNull View rootView, @NonNull ImageView iconView,
      @NonNull ImageView imageView, @NonNull View maskView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.imageView = imageView;
    this.maskView = maskView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCoverBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.iconView;
      // findViewById is generic, so a view of another class under this id fails here with
      // ClassCastException rather than returning null.
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.maskView;
      View maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new ViewCoverBinding(rootView, iconView, imageView, maskView, titleView);
    }
    // Reached only through a break, with id holding the first id not found; getResourceName turns
    // it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCoverBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time; without this test a null parent would fail later in
    // bind with a bare NullPointerException.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, and its return value is ignored
    // because bind searches parent itself, so getRoot returns parent.
    inflater.inflate(R.layout.view_cover, parent);
    return bind(parent);
  }
}
