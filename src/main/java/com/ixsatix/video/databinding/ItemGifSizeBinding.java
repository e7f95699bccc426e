/*
 * Binds the item_gif_size layout, a FrameLayout root holding a StateRadiusButton, two ImageViews
 * and a TextView, to typed fields so callers avoid repeated view lookups. Both inflate overloads
 * end in bind, which looks up each child once. The resulting object holds only final references to
 * the views it was given, so it keeps no other state.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.titleview.StateRadiusButton;
import com.ixsatix.video.R;

public final class ItemGifSizeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StateRadiusButton gifMark;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvSizeTitle;

  @NonNull
  public final ImageView videoMark;

  /**
   * Private so that instances come only from bind, which has already checked that every reference
   * is non-null.
   */
  private ItemGifSizeBinding(@NonNull FrameLayout rootView, @NonNull StateRadiusButton gifMark,
      @NonNull ImageView ivSelect, @NonNull TextView tvSizeTitle, @NonNull ImageView videoMark) {
    this.rootView = rootView;
    this.gifMark = gifMark;
    this.ivSelect = ivSelect;
    this.tvSizeTitle = tvSizeTitle;
    this.videoMark = videoMark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGifSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGifSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater apply the parent's layout params without
    // attaching. Attachment is then done explicitly, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_gif_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGifSizeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the first missing view's
    // ID. For example, if iv_select is absent, the block stops there and the message names
    // iv_select without checking tv_size_title or videoMark.
    missingId: {
      id = R.id.gifMark;
      StateRadiusButton gifMark = rootView.findViewById(id);
      if (gifMark == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.tv_size_title;
      TextView tvSizeTitle = rootView.findViewById(id);
      if (tvSizeTitle == null) {
        break missingId;
      }

      id = R.id.videoMark;
      ImageView videoMark = rootView.findViewById(id);
      if (videoMark == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a FrameLayout.
      return new ItemGifSizeBinding((FrameLayout) rootView, gifMark, ivSelect, tvSizeTitle,
          videoMark);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
