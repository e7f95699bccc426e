/*
 * Hosts a native render target inside a RelativeLayout. The constructor creates the native target
 * first, then adds a full-size SurfaceView and a hidden, vertically flipped ImageView. The
 * SurfaceView's holder callbacks pass the Surface and its size to the native target. They also
 * report load, unload and resize events to a registered StatusCallback. delete() frees the native
 * target once and zeroes the pointer; after that check() fails and every surface event is ignored.
 * mLastWidth and mLastHeight keep the last applied size so a later change can report both old and
 * new dimensions.
 */
package com.ixsatix.xplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressWarnings("unused")
public class XMEViewRenderTarget extends RelativeLayout implements SurfaceHolder.Callback {

    public interface StatusCallback {
        void onViewLoaded(int width, int height);
        void onViewUnloaded();
        void onViewSizeChanged(int oldWidth, int oldHeight, int width, int height);
        void onViewDeleted();
    }

    /**
     * Handle from nativeCreateViewTarget. 0 means no target or already deleted, and every native
     * call is guarded by check() on this value.
     */
    private long mTargetPtr;
    private SurfaceView mSurfaceView;
    private ImageView mImageView;
    private StatusCallback mStatusCallback;

    /**
     * 0 by 0 means no surface size has been applied yet, or the surface was destroyed since.
     */
    private int mLastWidth = 0;
    private int mLastHeight = 0;

    public XMEViewRenderTarget(Context context) {
        this(context, null);
    }

    public XMEViewRenderTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMEViewRenderTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTargetPtr = 0L;
        init();
    }

    protected native long nativeCreateViewTarget();
    protected native void nativeDeleteViewTarget(long targetPtr);
    protected native void nativeSetPlatformData(long targetPtr, Surface surface);
    protected native void nativeSetViewTargetSize(long targetPtr, int width, int height);

    /**
     * Synchronized like delete(), so the pointer is read under the same lock that delete() clears
     * it under.
     */
    private synchronized boolean check() {
        if (mTargetPtr == 0)
            return false;
        return true;
    }

    private void init() {
        // The native target must exist before the SurfaceView is added, because its callbacks only
        // forward to a non-zero pointer.
        mTargetPtr = nativeCreateViewTarget();

        mSurfaceView = new SurfaceView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        // Registering this object is what routes surfaceChanged and surfaceDestroyed into the
        // native target.
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.bringToFront();
        addView(mSurfaceView);

        mImageView = new ImageView(getContext());
        // A scale of -1 mirrors whatever bitmap is shown top to bottom.
        mImageView.setScaleY(-1);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(imageLayoutParams);
        // Starts GONE; only showFakeImage makes it visible, on top of the SurfaceView since it is
        // added later.
        mImageView.setVisibility(GONE);
        addView(mImageView);
    }

    /**
     * Runs at most once per target. A second call finds the pointer at 0 and does nothing, so
     * onViewDeleted fires only once.
     */
    public synchronized void delete() {
        if (check()) {
            nativeDeleteViewTarget(mTargetPtr);

            mTargetPtr = 0L;

            if (mStatusCallback != null)
                mStatusCallback.onViewDeleted();
        }
    }

    public long getNativePtr() {
        return mTargetPtr;
    }

    public void registerCallback(StatusCallback callback) {
        mStatusCallback = callback;
    }

    /**
     * Posts to the view's thread and checks visibility again inside the runnable, because several
     * posts can queue before the first one runs. A null bitmap is ignored.
     */
    private void showFakeImage(final Bitmap bitmap) {
        if (mImageView != null && bitmap != null) {
            if (mImageView.getVisibility() != VISIBLE) {
                this.post(() -> {
                    if (mImageView.getVisibility() != VISIBLE) {
                        mImageView.setImageBitmap(bitmap);
                        mImageView.setVisibility(VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Drops the bitmap reference after hiding, so the image is not held while unused.
     */
    private void hideFakeImage() {
        if (mImageView != null) {
            if (mImageView.getVisibility() != GONE) {
                this.post(() -> {
                    mImageView.setVisibility(GONE);
                    mImageView.setImageBitmap(null);
                });
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (check()) {
            // Fires only when an earlier size is known. For example, 1080x1920 followed by
            // 1920x1080 gives onViewUnloaded, then onViewSizeChanged(1080,1920,1920,1080), then
            // onViewLoaded(1920,1080). The first change after creation or destruction gives only
            // onViewLoaded.
            if (mLastWidth != 0 || mLastHeight != 0) {
                if (mStatusCallback != null) {
                    mStatusCallback.onViewUnloaded();
                    mStatusCallback.onViewSizeChanged(mLastWidth, mLastHeight, width, height);
                }
            }

            // The surface is handed over before the size, so the size applies to the current
            // surface.
            nativeSetPlatformData(mTargetPtr, surfaceHolder.getSurface());
            nativeSetViewTargetSize(getNativePtr(), width, height);

            if (mStatusCallback != null)
                mStatusCallback.onViewLoaded(width, height);

            mLastWidth = width;
            mLastHeight = height;
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (check()) {
            // A null surface detaches the native target. Resetting the size makes the next
            // surfaceChanged count as a first load.
            nativeSetPlatformData(mTargetPtr, null);

            if (mStatusCallback != null)
                mStatusCallback.onViewUnloaded();

            mLastWidth = 0;
            mLastHeight = 0;
        }
    }
}
