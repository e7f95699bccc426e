/*
 * A painter layout that adds an image-editing layer on top of the shared content layout. It holds
 * a lazily created preview image that is kept above every other child. In crop mode it also holds
 * two overlays, a container showing the element and a rect view handling crop gestures. setupCrop
 * creates and sizes the overlays. The scale and translation overrides then mirror every content
 * transform onto them so they stay aligned. removeCropViews drops them again. Crop mode lasts
 * exactly while cropRect is non-null, and that also reroutes all touches.
 */
package com.ixsatix.painter.editor.core.editor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.sdk.core.AnimationUtils;
import com.ixsatix.painter.core.bitmap.PainterBitmapUtils;
import com.ixsatix.painter.core.gesture.ScaleUtils;
import com.ixsatix.painter.core.view.BaseElementView;
import com.ixsatix.painter.core.view.PainterLayout;
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.util.ViewBitmapUtils;
import com.ixsatix.painter.editor.view.crop.CropContainerView;
import com.ixsatix.painter.editor.view.crop.CropRectView;

/**
 * The crop rect is kept 2px larger than the content and shifted by -1px, so it extends one pixel
 * past each edge.
 */
public class GDImageEditView extends PainterLayout {
  @Nullable
  private ImageView previewView;
  @Nullable
  private CropContainerView cropContainer;
  @Nullable
  private CropRectView cropRect;

  public GDImageEditView(@NonNull Context context) {
    this(context, null);
  }

  public GDImageEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Creates the preview once, sized and placed to the initial edit area, and makes it visible on
   * every call.
   */
  public void ensurePreviewView() {
    if (previewView == null) {
      previewView = new ImageView(getContext());
      Rect rect = getInitEditAreaRect();
      MarginLayoutParams lp = new MarginLayoutParams(rect.width(), rect.height());
      // The right and bottom margins are the layout size minus the rect size. For example, a
      // 1080-wide layout with a 900-wide rect gives a right margin of 180.
      lp.setMargins(rect.left, rect.top, getWidth() - rect.width(), getHeight() - rect.height());
      previewView.setLayoutParams(lp);
      addView(previewView);
    }
    previewView.setVisibility(View.VISIBLE);
  }

  /**
   * Never returns null after the first call, because a missing preview is created on demand.
   */
  @Nullable
  public ImageView getPreviewView() {
    if (previewView == null) {
      ensurePreviewView();
    }
    return previewView;
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Every child added after the preview, the crop overlays included, is followed by
    // bringToFront, so the preview stays topmost.
    super.addView(child, index, params);
    if (previewView != null) {
      previewView.bringToFront();
    }
  }

  /**
   * Does nothing until contentLayout exists. Repeated calls reuse the existing overlays and only
   * resize, reposition and rebind them.
   */
  public void setupCrop(@NonNull ImageBoxElementModel element, boolean animated, CropRectView.CropListener listener) {
    if (contentLayout == null) {
      return;
    }
    if (cropContainer == null) {
      cropContainer = new CropContainerView(getContext());
    }
    if (cropRect == null) {
      cropRect = new CropRectView(getContext());
    }
    setViewSize(cropContainer, contentLayout.getWidth(), contentLayout.getHeight());
    // The +2 here pairs with the -1 translation in setOverlayTranslation.
    setViewSize(cropRect, contentLayout.getWidth() + 2, contentLayout.getHeight() + 2);
    setOverlayTranslation(contentLayout.getTranslationX(), contentLayout.getTranslationY());
    BaseElementView childView = cropContainer.addElement(element);
    cropRect.bind(this, element, childView, animated, listener);
  }

  /**
   * The first call adds the view with FrameLayout params. Later calls reuse those params, which
   * the cast relies on.
   */
  private void setViewSize(@NonNull View view, int w, int h) {
    if (view.getLayoutParams() == null) {
      addView(view, new FrameLayout.LayoutParams(w, h));
    } else {
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
      lp.width = w;
      lp.height = h;
      view.setLayoutParams(lp);
    }
  }

  @Override
  public void setContentScale(float scaleX, float scaleY, Float x, Float y) {
    super.setContentScale(scaleX, scaleY, x, y);
    if (cropContainer != null) {
      ScaleUtils.applyScale(cropContainer, scaleX, scaleY, x, y);
    }
    // The rect is resized from the content's layout size plus 2, matching setupCrop.
    if (cropRect != null && contentLayout != null && contentLayout.getLayoutParams() != null) {
      int w = contentLayout.getLayoutParams().width + 2;
      int h = contentLayout.getLayoutParams().height + 2;
      cropRect.updateScale(w, h, scaleX, scaleY);
    }
  }

  @Override
  public void animateContentScale(float scaleX, float scaleY, long duration) {
    super.animateContentScale(scaleX, scaleY, duration);
    if (cropContainer != null) {
      // The container animates over the same duration as the content.
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cropContainer, "scaleX", scaleX);
      AnimationUtils.playTogether(duration, scaleXAnimator, ObjectAnimator.ofFloat(cropContainer, "scaleY", scaleY)).start();
      if (cropRect != null && contentLayout.getLayoutParams() != null) {
        int w = contentLayout.getLayoutParams().width + 2;
        int h = contentLayout.getLayoutParams().height + 2;
        // The crop rect follows the scaleX animator's value on every frame.
        scaleXAnimator.addUpdateListener(animation -> applyAnimatedRect(w, h, animation));
      }
    }
  }

  private void applyAnimatedRect(int w, int h, ValueAnimator animation) {
    if (cropRect == null) {
      return;
    }
    // The animated scaleX value is applied to both axes.
    cropRect.updateScale(w, h, (float) animation.getAnimatedValue(), (float) animation.getAnimatedValue());
  }

  public void setCropRectMode(int cropMode, boolean cancelable) {
    if (cropRect != null) {
      cropRect.setCropMode(cropMode, cancelable);
    }
  }

  /**
   * Captures only the first child of the content layout, and returns null when there is no
   * content.
   */
  @Deprecated
  @Nullable
  public Bitmap getLayoutViewScreen() {
    if (contentLayout == null) {
      return null;
    }
    if (contentLayout.getChildCount() == 0) {
      return null;
    }

    return PainterBitmapUtils.captureView(contentLayout.getChildAt(0));
  }

  @Nullable
  public Bitmap getLayoutViewFullScreen() {
    return ViewBitmapUtils.createBitmap(contentLayout, false, false);
  }

  @Nullable
  public Bitmap getViewScreen() {
    return getScreenshot(false);
  }

  @Nullable
  public Bitmap getScreenshot(boolean includeCrop) {
    return ViewBitmapUtils.createBitmap(this, includeCrop, false);
  }

  @Override
  protected boolean isCropMode() {
    // True from setupCrop until removeCropViews clears cropRect.
    return cropRect != null;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (cropRect != null) {
      // In crop mode the parent is told not to intercept, and every touch event is consumed here
      // after the crop rect handles it.
      getParent().requestDisallowInterceptTouchEvent(true);
      cropRect.onTouchEvent(event);
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }

  public void setCropRectTouchable(boolean touchable) {
    if (cropRect != null) {
      cropRect.setTouchEnabled(touchable);
    }
  }

  public void resetCropRect() {
    if (cropRect != null) {
      cropRect.reset();
    }
  }

  public void removeCropViews() {
    // Acts only when both overlays exist. Clearing cropRect ends crop mode.
    if (cropRect != null && cropContainer != null) {
      cropContainer.removeAllViews();
      removeView(cropContainer);
      cropContainer = null;

      cropRect.removeAllViews();
      removeView(cropRect);
      cropRect = null;
    }
  }

  @Override
  public void removeAllViews() {
    removeCropViews();
    final int count = getChildCount();
    if (count <= 0) {
      return;
    }
    // Walks from the last index down, so removals don't shift indices still to visit. The preview
    // survives.
    for (int i = count - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (child == previewView) continue;
      removeView(child);
    }
  }

  /**
   * The container sits exactly at the content offset. The rect sits 1px up and left to center its
   * 2px-larger bounds.
   */
  private void setOverlayTranslation(float translationX, float translationY) {
    if (cropContainer != null) {
      cropContainer.setTranslationX(translationX);
      cropContainer.setTranslationY(translationY);
    }
    if (cropRect != null) {
      cropRect.setTranslationX(translationX - 1);
      cropRect.setTranslationY(translationY - 1);
    }
  }

  @Override
  public void setContentTranslation(float xOffset, float yOffset) {
    super.setContentTranslation(xOffset, yOffset);
    setOverlayTranslation(xOffset, yOffset);
  }

  @Override
  protected void animateContentTranslation(float xOffset, float yOffset, long duration) {
    super.animateContentTranslation(xOffset, yOffset, duration);
    // The overlays jump to the final offset at once instead of following the content's animation.
    setOverlayTranslation(xOffset, yOffset);
  }
}
