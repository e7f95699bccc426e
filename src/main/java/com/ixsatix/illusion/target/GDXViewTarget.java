/*
 * Layout that hosts a full-size SurfaceView and hands its Surface to a native view target. The
 * native target is created in init() before the view is added, then the SurfaceHolder callbacks
 * drive it: created binds the Surface, changed resizes the target and, if GDXImage renders here,
 * restarts the engine on it, and destroyed unbinds the Surface and stops the engine. delete()
 * detaches the engine first, then frees the native target.
 */
package com.ixsatix.illusion.target;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.ixsatix.illusion.GDXImage;
import com.ixsatix.illusion.XXXLog;

public class GDXViewTarget extends RelativeLayout implements SurfaceHolder.Callback, GDXRenderTarget {

    /**
     * 0 or -1 means not created or deleted; every callback checks it first.
     */
    protected long mTargetPtr;

    private SurfaceView mSurfaceView;

    public GDXViewTarget(Context context) {
        this(context, null);
    }

    public GDXViewTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDXViewTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected native long nativeCreateViewTarget();

    protected native void nativeDeleteViewTarget(long ptr);

    protected native void nativeSetPlatformData(long ptr, Surface surface);

    protected native void nativeSetViewTargetSize(long ptr, int width, int height);

    private void init() {
        mTargetPtr = nativeCreateViewTarget();
        mSurfaceView = new SurfaceView(getContext());
        // -1 for both sizes is MATCH_PARENT, so the surface fills this layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        // This object receives the surface lifecycle; until surfaceCreated runs, the native target
        // has no Surface.
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.bringToFront();
        addView(mSurfaceView);
    }

    protected synchronized boolean check() {
        if (mTargetPtr == 0 || mTargetPtr == -1) {
            XXXLog.e("[XImageView|check] layer deleted.");
        }
        return mTargetPtr != 0 && mTargetPtr != -1;
    }

    public synchronized void delete() {
        if (check()) {
            // The engine is stopped and its target cleared before the native free, so it does not
            // keep using this pointer.
            if (GDXImage.isCurrentTarget(mTargetPtr)) {
                XXXLog.w("[Illusion][GDXViewTarget|delete] will effect engine.");
                GDXImage.stop();
                GDXImage.setTarget(null);
            }
            nativeDeleteViewTarget(mTargetPtr);
            mTargetPtr = -1;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            delete();
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativePtr() {
        return mTargetPtr;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // check() inside the log also writes an error when the target is dead, so a deleted target
        // logs twice per callback.
        XXXLog.i("[XImageView] surfaceCreated check=" + check());
        if (check()) {
            nativeSetPlatformData(mTargetPtr, surfaceHolder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        XXXLog.i("[XImageView] surfaceChanged check=" + check());
        if (check()) {
            // 首先通知画布调整宽高
            nativeSetViewTargetSize(mTargetPtr, width, height);
            // 再重新绑定当前目标并准备
            if (GDXImage.isCurrentTarget(mTargetPtr)) {
                // Stop, set the target again, then prepare, in that order, so the engine picks up
                // the new size; this happens only when the engine already renders here.
                GDXImage.stop();
                GDXImage.setTarget(this);
                GDXImage.prepare();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        XXXLog.i("[XImageView] surfaceDestroyed check=" + check());
        // The surface reference is cleared first while the target is alive, and the
        // engine is stopped only if it renders here.
        if (check()) {
            nativeSetPlatformData(mTargetPtr, null);
        }
        if (check() && GDXImage.isCurrentTarget(mTargetPtr)) {
            GDXImage.stop();
        }
    }


}
