/*
 * Binds item_music_local_child, a RelativeLayout row with a frame for a play animation, a
 * IxsatixImageView, a status icon, a Lottie animation view and two text views. Each inflate
 * overload ends in bind, which resolves the six children in declaration order and stores them in
 * final fields. Each view is therefore looked up once per binding rather than on every access.
 */
package com.ixsatix.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.video.R;

public final class ItemMusicLocalChildBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flPlayAnimator;

  @NonNull
  public final IxsatixImageView ivMusic;

  @NonNull
  public final ImageView ivMusicStatus;

  @NonNull
  public final LottieAnimationView lavPlay;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvMusicName;

  /**
   * Private; only bind constructs it, after all six lookups have succeeded.
   */
  private ItemMusicLocalChildBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flPlayAnimator, @NonNull IxsatixImageView ivMusic,
      @NonNull ImageView ivMusicStatus, @NonNull LottieAnimationView lavPlay,
      @NonNull TextView tvDuration, @NonNull TextView tvMusicName) {
    this.rootView = rootView;
    this.flPlayAnimator = flPlayAnimator;
    this.ivMusic = ivMusic;
    this.ivMusicStatus = ivMusicStatus;
    this.lavPlay = lavPlay;
    this.tvDuration = tvDuration;
    this.tvMusicName = tvMusicName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicLocalChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicLocalChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. The optional attach follows
    // inflation, so bind receives the row root.
    View root = inflater.inflate(R.layout.item_music_local_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicLocalChildBinding bind(@NonNull View rootView) {
    int id;
    // The block exits early at the first absent view with id set to its ID. For example, a layout
    // without lav_play passes fl_play_animator, iv_music and iv_music_status, breaks at lav_play
    // and reports it, never searching tv_duration or tv_music_name.
    missingId: {
      id = R.id.fl_play_animator;
      FrameLayout flPlayAnimator = rootView.findViewById(id);
      if (flPlayAnimator == null) {
        break missingId;
      }

      id = R.id.iv_music;
      IxsatixImageView ivMusic = rootView.findViewById(id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.iv_music_status;
      ImageView ivMusicStatus = rootView.findViewById(id);
      if (ivMusicStatus == null) {
        break missingId;
      }

      id = R.id.lav_play;
      // Assigning to LottieAnimationView means a lav_play view of any other class throws
      // ClassCastException rather than reaching the null check.
      LottieAnimationView lavPlay = rootView.findViewById(id);
      if (lavPlay == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = rootView.findViewById(id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = rootView.findViewById(id);
      if (tvMusicName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is handed a view that is not a
      // RelativeLayout.
      return new ItemMusicLocalChildBinding((RelativeLayout) rootView, flPlayAnimator, ivMusic,
          ivMusicStatus, lavPlay, tvDuration, tvMusicName);
    }
    // getResourceName produces the full resource name of the ID left by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
