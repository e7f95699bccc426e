/*
 * Wraps an inflated gesture-guide layout whose FrameLayout root holds a FrameLayout and a
 * TextView, and hands callers typed references to both children. Both inflate overloads end in
 * bind. bind looks up each child by id once and stores it in a final field, so callers read fields
 * instead of repeating findViewById. bind can also be used on a view inflated elsewhere, as long
 * as its root is a FrameLayout.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsatix.module.ttxs.photoedit.R;

public final class MarkWatermarkFullscreenGestureGuideLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMarkWatermarkFullscreenGestureGuide;

  @NonNull
  public final TextView tvMarkWatermarkFullscreenGestureGuide;

  /**
   * Private, so every instance comes from bind, which has already checked that no child reference
   * is null.
   */
  private MarkWatermarkFullscreenGestureGuideLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flMarkWatermarkFullscreenGestureGuide,
      @NonNull TextView tvMarkWatermarkFullscreenGestureGuide) {
    this.rootView = rootView;
    this.flMarkWatermarkFullscreenGestureGuide = flMarkWatermarkFullscreenGestureGuide;
    this.tvMarkWatermarkFullscreenGestureGuide = tvMarkWatermarkFullscreenGestureGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkWatermarkFullscreenGestureGuideLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkWatermarkFullscreenGestureGuideLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so a given parent only supplies
    // layout params and the lines below do the attaching. Passing attachToParent true with a null
    // parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.mark_watermark_fullscreen_gesture_guide_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkWatermarkFullscreenGestureGuideLayoutBinding bind(@NonNull View rootView) {
    // Every required child must exist; the first missing id is reported by resource name.
    int id;
    // id keeps the last id tried, so breaking out of this block lets the code after it name the
    // first child not found. For example, a missing text view leaves id at
    // R.id.tv_mark_watermark_fullscreen_gesture_guide.
    missingId: {
      id = R.id.fl_mark_watermark_fullscreen_gesture_guide;
      FrameLayout flMarkWatermarkFullscreenGestureGuide = rootView.findViewById(id);
      if (flMarkWatermarkFullscreenGestureGuide == null) {
        break missingId;
      }

      id = R.id.tv_mark_watermark_fullscreen_gesture_guide;
      TextView tvMarkWatermarkFullscreenGestureGuide = rootView.findViewById(id);
      if (tvMarkWatermarkFullscreenGestureGuide == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new MarkWatermarkFullscreenGestureGuideLayoutBinding((FrameLayout) rootView,
          flMarkWatermarkFullscreenGestureGuide, tvMarkWatermarkFullscreenGestureGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
