/*
 * Wraps an OpenGL texture in a SurfaceTexture and a Surface so that a video decoder can render
 * frames into it, and then draws each frame from that texture with GL. createAtCurrent builds the
 * texture, SurfaceTexture and Surface in the EGL context current on the calling thread and must
 * come first. The frame-available callback and awaitNewImage share one flag under a lock: the
 * callback sets it, and the waiter clears it and latches the image. drawImageTo then renders the
 * latched image, and release frees everything.
 */
package com.ixsatix.xmpeg;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

/**
 * Holds state associated with a Surface used for MediaCodec decoder output.
 * <p>
 * createAtCurrent() creates a texture in the current GL context, a SurfaceTexture for it, and then a Surface for that SurfaceTexture. The Surface can be
 * passed to MediaCodec.configure() to receive decoder output. When a frame arrives, we latch the texture with updateTexImage, then render the texture with GL.
 */
class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "XMedia.OutputSurface";

    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private TextureRender mTextureRender;
    private Handler mHandler;
    private HandlerThread mHandlerThread = new HandlerThread("CallbackThread");
    /**
     * Lock and wait/notify monitor that guards mFrameAvailable between the callback thread and the
     * thread that waits for frames.
     */
    private Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable;
    /**
     * Makes createAtCurrent and release no-ops when the object is already in the requested state.
     */
    private boolean isReady = false;
    /**
     * Stays -1 until createAtCurrent succeeds.
     */
    private int mTextureID = -1;

    public OutputSurface() {
    }

    public boolean awaitNewImage() {
        final int TIMEOUT_MS = 500;

        return awaitNewImage(TIMEOUT_MS);
    }

    public int createAtCurrent() {
        // Returns success without allocating again, so repeated calls keep a single texture and
        // Surface.
        if (isReady) {
            return 0;
        }

        GLUtil.checkEglError("OutputSurface createAtCurrent() in...");

        // create textid at current gl context
        EGLContext cur_egl_ctx = EGL14.eglGetCurrentContext();
        // TextureRender needs a current context to create its texture, so the method fails with -1
        // before allocating anything.
        if (cur_egl_ctx.equals(EGL14.EGL_NO_CONTEXT)) {
            return -1;
        }
        mTextureRender = new TextureRender();
        mTextureRender.create();
        mTextureID = mTextureRender.getTextureId();

        // backup egl contexts
        EGLDisplay mDisplay = EGL14.eglGetCurrentDisplay();
        EGLSurface mReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLSurface mDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);

        // create new SurfaceTexture with no egl context current
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        mSurfaceTexture = new SurfaceTexture(mTextureID);

        // restore current egl context by backup egl args
        EGL14.eglMakeCurrent(mDisplay, mDrawSurface, mReadSurface, cur_egl_ctx);

        GLUtil.checkEglError("OutputSurface::create() after new SurfaceTexture...");

        // The listener is attached before the Surface exists, so no frame the decoder renders can
        // arrive unobserved.
        mSurfaceTexture.setOnFrameAvailableListener(this, mHandler);

        mSurface = new Surface(mSurfaceTexture);

        GLUtil.checkEglError("OutputSurface::createAtCurrent() out...");

        isReady = true;

        return 0;
    }

    public int drawImageTo(int rotate, int width, int height) {
        // Draws whatever image updateTexImage last latched, so call awaitNewImage first; the
        // return value is passed on unchanged from TextureRender.
        return mTextureRender.drawFrame(mSurfaceTexture, rotate, width, height);
    }

    /**
     * Returns the Surface that the MediaCodec receives buffers from.
     */
    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Returns the SurfaceTexture backing the output Surface.
     */
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public int getTextureID() {
        return mTextureID;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (mFrameSyncObject) {
            // The texture holds only one image, so a second signal before awaitNewImage consumes
            // the first would overwrite a frame that was never drawn.
            if (mFrameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void release() {
        if (!isReady) {
            return;
        }

        // The Surface goes first and the GL texture last, so the producer side is torn down before
        // the texture it feeds.
        mSurface.release();
        mSurface = null;

        mSurfaceTexture.release();
        mSurfaceTexture = null;

        mHandler = null;
        mHandlerThread.quit();
        mHandlerThread = new HandlerThread("CallbackThread");

        mTextureRender.release();
        mTextureRender = null;

        isReady = false;
    }

    /**
     * Checks the flag once after each wait and returns false on the first timeout, so one call
     * blocks for about timeout_ms at most; on success it clears the flag and latches the image
     * into the texture on the calling thread's context.
     */
    public boolean awaitNewImage(int timeout_ms) {
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.
                    // Use a timeout to avoid stalling if it doesn't arrive.
                    mFrameSyncObject.wait(timeout_ms);
                    if (mFrameAvailable == false) {
                        Log.e(TAG, "XMediaCodecVideoDecoder::OutputSurface:: FIXME: onFrameAvailable() timed out");
                        return false;
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            // The flag is cleared before the image is latched, so the next onFrameAvailable is
            // accepted instead of throwing.
            mFrameAvailable = false;
        }

        // Latch the data.
        GLUtil.checkEglError("before updateTexImage");
        try {
            mSurfaceTexture.updateTexImage();
        } catch (Exception e) {
            Log.e(TAG, "mSurfaceTexture.updateTexImage() ::  " + e);
            // The failure is logged and then rethrown to the caller unchanged.
            throw e;
        }
        return true;
    }

}
