/*
 * Wraps a track element item whose root is a CardView, exposing an effect image, a sticker image
 * and a text view. Both inflate overloads end in bind, which resolves the three children by id in
 * a fixed order and either returns a complete holder or throws for the first missing view. All
 * three children are required, so a binding never carries a null field.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemTrackElementBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivEffect;

  @NonNull
  public final ImageView ivSticker;

  @NonNull
  public final TextView tvText;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private ItemTrackElementBinding(@NonNull CardView rootView, @NonNull ImageView ivEffect,
      @NonNull ImageView ivSticker, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivEffect = ivEffect;
    this.ivSticker = ivSticker;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrackElementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not yet applied as LayoutParams; the
    // caller must add the view to a container to get them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrackElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the root rather than the parent, so bind receives the
    // CardView.
    View root = inflater.inflate(R.layout.item_track_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrackElementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup; on failure the break leaves it pointing at the view
    // that was not found.
    missingId: {
      id = R.id.ivEffect;
      ImageView ivEffect = rootView.findViewById(id);
      if (ivEffect == null) {
        break missingId;
      }

      id = R.id.ivSticker;
      ImageView ivSticker = rootView.findViewById(id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here rather than producing a
      // binding.
      return new ItemTrackElementBinding((CardView) rootView, ivEffect, ivSticker, tvText);
    }
    // If ivEffect and ivSticker are found but tvText is not, the message names the tvText
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
