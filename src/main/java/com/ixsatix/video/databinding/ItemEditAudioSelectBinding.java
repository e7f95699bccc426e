/*
 * Gives typed access to the views of the item_edit_audio_select layout, so callers do not have to
 * look each one up by id. inflate puts the layout's contents straight into the given parent and
 * then binds that parent, so the parent becomes the root. bind finds each child by id in a fixed
 * order. It either returns an instance with every field set or throws, naming the first id it
 * could not find, so no public field of a built instance is null.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.music.view.AudioItemStatusView;

import java.util.Objects;

public final class ItemEditAudioSelectBinding implements ViewBinding {
  /**
   * Held as a plain View with no cast, because bind accepts any view that contains the required
   * children.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView durationTv1;

  @NonNull
  public final IxsatixImageView iconView;

  @NonNull
  public final ImageView playAnimationView;

  @NonNull
  public final FrameLayout playView;

  @NonNull
  public final AudioItemStatusView statusView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so every instance comes from bind after all seven views have been found.
   */
  private ItemEditAudioSelectBinding(@NonNull View rootView, @NonNull TextView durationTv1,
      @NonNull IxsatixImageView iconView, @NonNull ImageView playAnimationView,
      @NonNull FrameLayout playView, @NonNull AudioItemStatusView statusView,
      @NonNull LinearLayout titleLayout, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.durationTv1 = durationTv1;
    this.iconView = iconView;
    this.playAnimationView = playAnimationView;
    this.playView = playView;
    this.statusView = statusView;
    this.titleLayout = titleLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAudioSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still holds the failing id. For
    // example, if iconView is absent, id equals R.id.iconView and the exception names that view.
    missingId: {
      id = R.id.durationTv1;
      TextView durationTv1 = rootView.findViewById(id);
      if (durationTv1 == null) {
        break missingId;
      }

      id = R.id.iconView;
      IxsatixImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.playAnimationView;
      ImageView playAnimationView = rootView.findViewById(id);
      if (playAnimationView == null) {
        break missingId;
      }

      id = R.id.playView;
      FrameLayout playView = rootView.findViewById(id);
      if (playView == null) {
        break missingId;
      }

      id = R.id.statusView;
      AudioItemStatusView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemEditAudioSelectBinding(rootView, durationTv1, iconView, playAnimationView,
          playView, statusView, titleLayout, titleView);
    }
    // getResourceName turns the numeric id into its full resource name, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemEditAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent itself, which is why parent
    // is checked for null first. It is also why bind runs on parent, and parent is what getRoot()
    // returns.
    inflater.inflate(R.layout.item_edit_audio_select, parent);
    return bind(parent);
  }
}
