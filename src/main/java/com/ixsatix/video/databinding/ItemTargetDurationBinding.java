/*
 * Binds item_target_duration, a CardView root exposed both through getRoot() and as cardView, with
 * a single TextView child. The inflate overloads create the card and delegate to bind.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.video.R;

public final class ItemTargetDurationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView tvTime;

  private ItemTargetDurationBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTargetDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTargetDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated detached and added only when attachToParent is true, so bind always
    // receives the card itself.
    View root = inflater.inflate(R.layout.item_target_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTargetDurationBinding bind(@NonNull View rootView) {
    // The root doubles as cardView, so only tvTime needs a lookup and no labeled block is used. A
    // non-CardView root throws ClassCastException here.
    CardView cardView = (CardView) rootView;

    int id = R.id.tvTime;
    TextView tvTime = rootView.findViewById(id);
    // A missing tvTime produces a NullPointerException carrying that ID's full resource name.
    if (tvTime == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemTargetDurationBinding((CardView) rootView, cardView, tvTime);
  }
}
