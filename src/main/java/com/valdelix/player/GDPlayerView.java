/*
 * A layout that hosts a full-size SurfaceView and serves as a native render target for a
 * GDMediaEngine. A native view target is created at construction, and the surface callbacks pass
 * it the Surface and its size, then clear the Surface when it goes away. When an engine is
 * attached and GDXImage reports this target as current, a surface change stops the engine and
 * binds it to this view again, and a surface destruction stops it. check() guards each native
 * call; delete() frees the target and sets the pointer to -1, so every later call becomes a logged
 * no-op.
 */
package com.valdelix.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixsatix.illusion.GDXImage;
import com.ixsatix.illusion.XXXLog;
import com.ixsatix.illusion.target.GDXRenderTarget;

public class GDPlayerView extends RelativeLayout implements SurfaceHolder.Callback, GDXRenderTarget {

  private long mTargetPtr;

  private GDMediaEngine mMediaEngine;
  private SurfaceView mSurfaceView;

  public GDPlayerView(Context context) {
    this(context, null);
  }

  public GDPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GDPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Returns false, and logs, whenever the pointer is not positive: after delete() or if native
   * creation returned 0 or less.
   */
  private synchronized boolean check() {
    if (mTargetPtr <= 0) {
      XXXLog.e("[XImageView|check] layer deleted.");
    }
    return mTargetPtr > 0;
  }

  private void init() {
    mTargetPtr = nativeCreateViewTarget();
    mSurfaceView = new SurfaceView(getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mSurfaceView.setLayoutParams(params);
    // RGBA_8888 gives the surface an alpha channel. The view registers as the holder callback here
    // so that the surface lifecycle methods below get called.
    mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
    mSurfaceView.getHolder().setKeepScreenOn(true);
    mSurfaceView.getHolder().addCallback(this);
    mSurfaceView.bringToFront();
    addView(mSurfaceView);
  }

  private native long nativeCreateViewTarget();

  private native void nativeDeleteViewTarget(long ptr);

  private native void nativeSetPlatformData(long ptr, Surface surface);

  private native void nativeSetViewTargetSize(long ptr, int w, int h);

  /**
   * The engine is stopped and unbound first, so it no longer points at the target about to be
   * freed. Afterwards the pointer is -1, so a repeated call does nothing.
   */
  @Override public synchronized void delete() {
    if (check()) {
      if (mMediaEngine != null && GDXImage.isCurrentTarget(mTargetPtr)) {
        XXXLog.w("[Illusion][GDXViewTarget|delete] will effect engine.");
        mMediaEngine.stop();
        mMediaEngine.setRenderTarget(null);
      }
      nativeDeleteViewTarget(mTargetPtr);
      mTargetPtr = -1;
      mMediaEngine = null;
    }
  }

  @Override public long getNativePtr() {
    return mTargetPtr;
  }

  /**
   * The engine is only stored unless this view is the current target; in that case it is also
   * stopped and bound to this view.
   */
  public void setMediaEngine(GDMediaEngine engine) {
    mMediaEngine = engine;
    if (mMediaEngine != null && GDXImage.isCurrentTarget(mTargetPtr)) {
      mMediaEngine.stop();
      mMediaEngine.setRenderTarget(this);
    }
  }

  @Override public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    XXXLog.i("[XImageView] surfaceChanged check=" + check() + " width=" + width + " height=" + height);
    if (check()) {
      // The new size is passed to native code before the engine is bound again, so rendering
      // resumes at the current dimensions.
      nativeSetViewTargetSize(mTargetPtr,width,height);
      if (mMediaEngine != null && GDXImage.isCurrentTarget(mTargetPtr)) {
        mMediaEngine.stop();
        mMediaEngine.setRenderTarget(this);
      }
    }
  }

  @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {
    XXXLog.i("[XImageView] surfaceCreated check=" + check());
    if (check()) {
      nativeSetPlatformData(mTargetPtr, surfaceHolder.getSurface());
    }
  }

  @Override public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    XXXLog.i("[XImageView] surfaceDestroyed check=" + check());
    if (check()) {
      // Passing null removes the Surface from the native target before the engine is stopped.
      nativeSetPlatformData(mTargetPtr, null);
      if (mMediaEngine != null && GDXImage.isCurrentTarget(mTargetPtr)) {
        mMediaEngine.stop();
      }
    }
  }
}
