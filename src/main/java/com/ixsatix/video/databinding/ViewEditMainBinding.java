/*
 * Binds the main-track layout, inflated straight into a caller-supplied parent, to nine typed
 * fields. inflate attaches the layout under the parent and then hands the parent to bind. bind
 * looks up each child by id in a fixed order and builds the binding only after all nine are found.
 * The parent becomes the binding's root, so getRoot returns the caller's own container. Any absent
 * child stops the lookup at once and raises a NullPointerException naming that id's resource.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.sdk.imageloader.widget.roundedimageview.RoundedImageView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.track.main.EditMainClipView;
import com.ixsatix.video.clip.edit.view.track.main.EditMainSliderView;
import com.ixsatix.video.clip.edit.view.track.main.EditMainThumbsView;

import java.util.Objects;

public final class ViewEditMainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditMainClipView clipView;

  /**
   * Typed as a plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View coverView;

  @NonNull
  public final LinearLayout hintLayout;

  @NonNull
  public final ImageView muteView;

  @NonNull
  public final ImageView reverseView;

  @NonNull
  public final EditMainSliderView sliderView;

  @NonNull
  public final TextView speedView;

  @NonNull
  public final RoundedImageView thumbView;

  @NonNull
  public final EditMainThumbsView thumbsView;

  private ViewEditMainBinding(@NonNull View rootView, @NonNull EditMainClipView clipView,
      @NonNull View coverView, @NonNull LinearLayout hintLayout, @NonNull ImageView muteView,
      @NonNull ImageView reverseView, @NonNull EditMainSliderView sliderView,
      @NonNull TextView speedView, @NonNull RoundedImageView thumbView,
      @NonNull EditMainThumbsView thumbsView) {
    this.rootView = rootView;
    this.clipView = clipView;
    this.coverView = coverView;
    this.hintLayout = hintLayout;
    this.muteView = muteView;
    this.reverseView = reverseView;
    this.sliderView = sliderView;
    this.speedView = speedView;
    this.thumbView = thumbView;
    this.thumbsView = thumbsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and the first null wins. If clipView and coverView are found but
    // hintLayout is not, id is left at R.id.hintLayout when the block exits, and the message below
    // names that resource.
    missingId: {
      id = R.id.clipView;
      EditMainClipView clipView = rootView.findViewById(id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.coverView;
      View coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.hintLayout;
      LinearLayout hintLayout = rootView.findViewById(id);
      if (hintLayout == null) {
        break missingId;
      }

      id = R.id.muteView;
      ImageView muteView = rootView.findViewById(id);
      if (muteView == null) {
        break missingId;
      }

      id = R.id.reverseView;
      ImageView reverseView = rootView.findViewById(id);
      if (reverseView == null) {
        break missingId;
      }

      id = R.id.sliderView;
      EditMainSliderView sliderView = rootView.findViewById(id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.speedView;
      TextView speedView = rootView.findViewById(id);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.thumbView;
      RoundedImageView thumbView = rootView.findViewById(id);
      if (thumbView == null) {
        break missingId;
      }

      id = R.id.thumbsView;
      EditMainThumbsView thumbsView = rootView.findViewById(id);
      if (thumbsView == null) {
        break missingId;
      }

      return new ViewEditMainBinding(rootView, clipView, coverView, hintLayout, muteView,
          reverseView, sliderView, speedView, thumbView, thumbsView);
    }
    // getResourceName turns the saved id back into its resource name, so the exception points at
    // the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditMainBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because the two-argument inflate needs a real parent to attach the layout
    // to, and bind then searches that same parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_edit_main, parent);
    return ViewEditMainBinding.bind(parent);
  }
}
