/*
 * Binds the fragment_video_erase layout, exposing its ConstraintLayout root and fourteen child
 * views, among them a VideoPlayerView, a VideoEraseSelectView and an AppCompatSeekBar. Callers
 * either inflate a new tree, optionally attaching it to a parent, or pass an existing root to
 * bind. bind looks up each child by id in a fixed order and returns a binding only when all of
 * them are present. The first absent id ends the search and is reported by resource name in a
 * NullPointerException. All fields are final, so a binding keeps pointing at one tree.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.xsbcamera.widget.VideoPlayerView;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.edit.view.VideoEraseSelectView;

public final class FragmentVideoEraseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout centerActionView;

  @NonNull
  public final RelativeLayout eraseBottomLayout;

  @NonNull
  public final ImageView eraseClose;

  @NonNull
  public final ImageView eraseConfirm;

  /**
   * Typed as plain View because bind assigns it with no narrower cast, so a view of any class with
   * this id is accepted; fakeTitleView works the same way.
   */
  @NonNull
  public final View eraseTabLine;

  @NonNull
  public final View fakeTitleView;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final TextView playStatus;

  @NonNull
  public final FrameLayout previewArea;

  @NonNull
  public final AppCompatSeekBar seekBarView;

  @NonNull
  public final ImageView videoDeleteEraseView;

  @NonNull
  public final VideoEraseSelectView videoEraseView;

  @NonNull
  public final VideoPlayerView videoPlayView;

  @NonNull
  public final TextView videoTip;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentVideoEraseBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout centerActionView, @NonNull RelativeLayout eraseBottomLayout,
      @NonNull ImageView eraseClose, @NonNull ImageView eraseConfirm, @NonNull View eraseTabLine,
      @NonNull View fakeTitleView, @NonNull ImageView playButton, @NonNull TextView playStatus,
      @NonNull FrameLayout previewArea, @NonNull AppCompatSeekBar seekBarView,
      @NonNull ImageView videoDeleteEraseView, @NonNull VideoEraseSelectView videoEraseView,
      @NonNull VideoPlayerView videoPlayView, @NonNull TextView videoTip) {
    this.rootView = rootView;
    this.centerActionView = centerActionView;
    this.eraseBottomLayout = eraseBottomLayout;
    this.eraseClose = eraseClose;
    this.eraseConfirm = eraseConfirm;
    this.eraseTabLine = eraseTabLine;
    this.fakeTitleView = fakeTitleView;
    this.playButton = playButton;
    this.playStatus = playStatus;
    this.previewArea = previewArea;
    this.seekBarView = seekBarView;
    this.videoDeleteEraseView = videoDeleteEraseView;
    this.videoEraseView = videoEraseView;
    this.videoPlayView = videoPlayView;
    this.videoTip = videoTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoEraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoEraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout params; attachment, when
    // requested, is done by addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video_erase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. If both erase_close and playButton were absent, the message would
   * name erase_close, because the search stops at the first gap.
   */
  @NonNull
  public static FragmentVideoEraseBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming exactly the view that
    // was not found.
    missingId: {
      id = R.id.centerActionView;
      FrameLayout centerActionView = rootView.findViewById(id);
      if (centerActionView == null) {
        break missingId;
      }

      id = R.id.erase_bottom_layout;
      RelativeLayout eraseBottomLayout = rootView.findViewById(id);
      if (eraseBottomLayout == null) {
        break missingId;
      }

      id = R.id.erase_close;
      ImageView eraseClose = rootView.findViewById(id);
      if (eraseClose == null) {
        break missingId;
      }

      id = R.id.erase_confirm;
      ImageView eraseConfirm = rootView.findViewById(id);
      if (eraseConfirm == null) {
        break missingId;
      }

      id = R.id.erase_tab_line;
      View eraseTabLine = rootView.findViewById(id);
      if (eraseTabLine == null) {
        break missingId;
      }

      id = R.id.fake_title_view;
      View fakeTitleView = rootView.findViewById(id);
      if (fakeTitleView == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playStatus;
      TextView playStatus = rootView.findViewById(id);
      if (playStatus == null) {
        break missingId;
      }

      id = R.id.previewArea;
      FrameLayout previewArea = rootView.findViewById(id);
      if (previewArea == null) {
        break missingId;
      }

      id = R.id.seekBarView;
      AppCompatSeekBar seekBarView = rootView.findViewById(id);
      if (seekBarView == null) {
        break missingId;
      }

      id = R.id.videoDeleteEraseView;
      ImageView videoDeleteEraseView = rootView.findViewById(id);
      if (videoDeleteEraseView == null) {
        break missingId;
      }

      id = R.id.videoEraseView;
      // A custom view class; a view with this id but of another class fails the implicit cast and
      // throws ClassCastException instead of reaching the null check.
      VideoEraseSelectView videoEraseView = rootView.findViewById(id);
      if (videoEraseView == null) {
        break missingId;
      }

      id = R.id.videoPlayView;
      VideoPlayerView videoPlayView = rootView.findViewById(id);
      if (videoPlayView == null) {
        break missingId;
      }

      id = R.id.video_tip;
      TextView videoTip = rootView.findViewById(id);
      if (videoTip == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a ConstraintLayout
      // shows up as ClassCastException only when all children were found.
      return new FragmentVideoEraseBinding((ConstraintLayout) rootView, centerActionView,
          eraseBottomLayout, eraseClose, eraseConfirm, eraseTabLine, fakeTitleView, playButton,
          playStatus, previewArea, seekBarView, videoDeleteEraseView, videoEraseView, videoPlayView,
          videoTip);
    }
    // Reached only through a break; getResourceName converts the int id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
