/*
 * Gives typed access to the item_filter_category layout, a RelativeLayout root with one title
 * TextView. inflate builds the root detached, adds it to parent only when asked, and passes it to
 * bind. bind finds the title by id and returns the binding, or throws naming the missing id.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemFilterCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleView;

  private ItemFilterCategoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The add is separate from inflation, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_filter_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; it runs only after the title was found.
      return new ItemFilterCategoryBinding((RelativeLayout) rootView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the readable id name used in this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
