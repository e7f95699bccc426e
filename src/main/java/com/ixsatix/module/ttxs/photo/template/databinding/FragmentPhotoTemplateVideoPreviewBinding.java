/*
 * Holds typed references to every view of the video preview fragment layout, so callers reach them
 * as fields instead of repeating lookups. A caller gets an instance from inflate, which inflates
 * the layout resource and hands its root to bind, or calls bind directly on a tree inflated
 * elsewhere. bind resolves each id under the root and passes all views to the private constructor,
 * so a constructed instance always has every field set. The outermost RelativeLayout serves both
 * as getRoot() and as rlPreviewRootView.
 */
package com.ixsatix.module.ttxs.photo.template.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.foundations.uikit.widget.CirclePercentView;
import com.ixsatix.module.ttxs.photo.template.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is final, so
 * the references never change after construction.
 */
public final class FragmentPhotoTemplateVideoPreviewBinding implements ViewBinding {
  /**
   * Same object as rlPreviewRootView; this is what getRoot() returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final View bgBottom;

  @NonNull
  public final LinearLayout bgLine;

  @NonNull
  public final View bgTop;

  @NonNull
  public final LinearLayout bottomProgressLayout;

  @NonNull
  public final CirclePercentView circlePercenView;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView durationTime;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressContent;

  @NonNull
  public final RelativeLayout rlLoadingContent;

  @NonNull
  public final RelativeLayout rlPreviewRootView;

  @NonNull
  public final RelativeLayout rlVideoContent;

  @NonNull
  public final RelativeLayout rlVideoControl;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final SurfaceView videoSurface;

  /**
   * Only stores its arguments, because bind has already checked each one for null. When bind is
   * the caller, the first argument and rlPreviewRootView are the same view.
   */
  private FragmentPhotoTemplateVideoPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull View bg, @NonNull View bgBottom, @NonNull LinearLayout bgLine, @NonNull View bgTop,
      @NonNull LinearLayout bottomProgressLayout, @NonNull CirclePercentView circlePercenView,
      @NonNull TextView currentTime, @NonNull TextView durationTime, @NonNull ImageView play,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout progressContent,
      @NonNull RelativeLayout rlLoadingContent, @NonNull RelativeLayout rlPreviewRootView,
      @NonNull RelativeLayout rlVideoContent, @NonNull RelativeLayout rlVideoControl,
      @NonNull TextView tvText, @NonNull SurfaceView videoSurface) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgBottom = bgBottom;
    this.bgLine = bgLine;
    this.bgTop = bgTop;
    this.bottomProgressLayout = bottomProgressLayout;
    this.circlePercenView = circlePercenView;
    this.currentTime = currentTime;
    this.durationTime = durationTime;
    this.play = play;
    this.progressBar = progressBar;
    this.progressContent = progressContent;
    this.rlLoadingContent = rlLoadingContent;
    this.rlPreviewRootView = rlPreviewRootView;
    this.rlVideoContent = rlVideoContent;
    this.rlVideoControl = rlVideoControl;
    this.tvText = tvText;
    this.videoSurface = videoSurface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoTemplateVideoPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a parent
    // and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoTemplateVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater, but attachment is always refused here, so the parent
    // can supply layout params for the root while the addView below decides whether to attach.
    View root = inflater.inflate(R.layout.fragment_photo_template_video_preview, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent set to true makes this call throw
      // NullPointerException, so callers asking for attachment must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoTemplateVideoPreviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the error code,
    // with id still holding the id that was not found. Example: if bg and bg_bottom resolve but
    // bg_line does not, id equals R.id.bg_line when the break happens.
    missingId: {
      id = R.id.bg;
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_bottom;
      View bgBottom = rootView.findViewById(id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.bg_line;
      // If a view with this id exists but is not a LinearLayout, the cast throws
      // ClassCastException instead of the missing-view error; the same holds for every typed
      // lookup below.
      LinearLayout bgLine = (LinearLayout) rootView.findViewById(id);
      if (bgLine == null) {
        break missingId;
      }

      id = R.id.bg_top;
      View bgTop = rootView.findViewById(id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.bottom_Progress_layout;
      LinearLayout bottomProgressLayout = (LinearLayout) rootView.findViewById(id);
      if (bottomProgressLayout == null) {
        break missingId;
      }

      id = R.id.circlePercenView;
      CirclePercentView circlePercenView = (CirclePercentView) rootView.findViewById(id);
      if (circlePercenView == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = (TextView) rootView.findViewById(id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration_time;
      TextView durationTime = (TextView) rootView.findViewById(id);
      if (durationTime == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = (ImageView) rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_content;
      LinearLayout progressContent = (LinearLayout) rootView.findViewById(id);
      if (progressContent == null) {
        break missingId;
      }

      id = R.id.rl_loading_content;
      RelativeLayout rlLoadingContent = (RelativeLayout) rootView.findViewById(id);
      if (rlLoadingContent == null) {
        break missingId;
      }

      // Not looked up: the root itself is the preview container, so this cast requires the
      // layout's outermost view to be a RelativeLayout, and the value can never be null.
      RelativeLayout rlPreviewRootView = (RelativeLayout) rootView;

      id = R.id.rl_video_content;
      RelativeLayout rlVideoContent = (RelativeLayout) rootView.findViewById(id);
      if (rlVideoContent == null) {
        break missingId;
      }

      id = R.id.rl_video_control;
      RelativeLayout rlVideoControl = (RelativeLayout) rootView.findViewById(id);
      if (rlVideoControl == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = (TextView) rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.video_surface;
      SurfaceView videoSurface = (SurfaceView) rootView.findViewById(id);
      if (videoSurface == null) {
        break missingId;
      }

      // rlPreviewRootView is passed twice, once as the private root behind getRoot() and once as
      // the public field.
      return new FragmentPhotoTemplateVideoPreviewBinding(rlPreviewRootView, bg, bgBottom,
          bgLine, bgTop, bottomProgressLayout, circlePercenView, currentTime, durationTime, play,
          progressBar, progressContent, rlLoadingContent, rlPreviewRootView, rlVideoContent,
          rlVideoControl, tvText, videoSurface);
    }
    // Reached only through a break; the numeric id is turned back into its resource name so the
    // message names the layout entry that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
