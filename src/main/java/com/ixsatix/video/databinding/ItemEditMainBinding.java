/*
 * Gives typed access to the item_edit_main layout, whose root is itself an EditMainView. No child
 * views are bound, so the binding only offers the root with that type. inflate builds the root
 * detached, attaches it when asked, and binds it.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.track.main.EditMainView;

public final class ItemEditMainBinding implements ViewBinding {
  @NonNull
  private final EditMainView rootView;

  private ItemEditMainBinding(@NonNull EditMainView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EditMainView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_edit_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditMainBinding bind(@NonNull View rootView) {
    // bind makes no findViewById call, so nothing else would dereference rootView first. Without
    // this check, a null would pass the cast and be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be an EditMainView.
    return new ItemEditMainBinding((EditMainView) rootView);
  }
}
