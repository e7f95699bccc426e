/*
 * Wraps the header item layout, whose root frame doubles as the card, in a holder with typed
 * fields for the root and its time text view. Both inflate overloads end in bind, and so does any
 * caller that already holds an inflated root. bind looks up the one required child and either
 * builds the holder or throws, so a half-filled binding is never returned.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemTargetDurationHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardView;

  @NonNull
  public final TextView tvTime;

  private ItemTargetDurationHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cardView, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTargetDurationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTargetDurationHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets a non-null parent supply layout parameters, while the returned
    // view stays the layout root rather than the parent. That keeps bind working on the right
    // view, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.item_target_duration_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTargetDurationHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The card is the root itself, so cardView and getRoot() return the same object; a root that
      // is not a FrameLayout fails here with ClassCastException.
      FrameLayout cardView = (FrameLayout) rootView;

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemTargetDurationHeaderBinding((FrameLayout) rootView, cardView, tvTime);
    }
    // id still holds the identifier of the lookup that failed, so the message names that view's
    // resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
