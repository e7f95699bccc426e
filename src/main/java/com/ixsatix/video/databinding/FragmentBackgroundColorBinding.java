/*
 * Binds the fragment_background_color layout, whose root is a ScrollView, to its single
 * ColorListView child. inflate builds the tree and hands the root to bind, which either returns
 * the holder or throws naming the missing view.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.imageedit.view.ColorListView;
import com.ixsatix.video.R;

public final class FragmentBackgroundColorBinding implements ViewBinding {
  /**
   * The ScrollView root, exposed through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ColorListView colorListView;

  private FragmentBackgroundColorBinding(@NonNull ScrollView rootView,
      @NonNull ColorListView colorListView) {
    this.rootView = rootView;
    this.colorListView = colorListView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackgroundColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackgroundColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attachToRoot is false. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_background_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackgroundColorBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's ID.
    int id;
    // The labeled block holds just one lookup. A break means colorListView was not found, so the
    // throw always names R.id.colorListView.
    missingId: {
      id = R.id.colorListView;
      ColorListView colorListView = rootView.findViewById(id);
      if (colorListView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ScrollView.
      return new FragmentBackgroundColorBinding((ScrollView) rootView, colorListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
