/*
 * Java side of the native canvas engine (libgdcanvasview): one native engine object per instance,
 * addressed by the id that nativeAttach returns. The engine draws into the surface it is given and
 * the textures bound to it. The native library is the renderer and is not part of this source; under
 * the JVM host the natives are no-ops.
 */
package com.ixsatix.gdcanvasview.engine;

import android.view.Surface;

import androidx.annotation.NonNull;

public class FlutterJNI {
    /**
     * Set by attachToNative and cleared on release, so isAttached tells whether a native
     * counterpart exists.
     */
    private Long nativeId;

    public void attachToNative(boolean isBackgroundView) {
        nativeId = nativeAttach(this, isBackgroundView);
    }

    public boolean isAttached() {
        return nativeId != null;
    }

    public void detachFromNativeAndReleaseResources() {
        if (nativeId != null) {
            nativeDestroy(nativeId);
            nativeId = null;
        }
    }

    public void setDeviceInfo(int widthPixels, int heightPixels) {
        if (nativeId != null) nativeSetDeviceInfo(nativeId, widthPixels, heightPixels);
    }

    public void onSurfaceCreated(@NonNull Surface surface) {
        if (nativeId != null) nativeSurfaceCreated(nativeId, surface);
    }

    public void onSurfaceChanged(int width, int height) {
        if (nativeId != null) nativeSurfaceChanged(nativeId, width, height);
    }

    public void onSurfaceDestroyed() {
        if (nativeId != null) nativeSurfaceDestroyed(nativeId);
    }

    public void bindTexture(long textureId) {
        if (nativeId != null) nativeBindTexture(nativeId, textureId);
    }

    public void unBindTexture(long textureId) {
        if (nativeId != null) nativeUnBindTexture(nativeId, textureId);
    }

    public void moveTo(float x, float y, float z, float w) {
        if (nativeId != null) nativeMoveTo(nativeId, x, y, z, w);
    }

    public void notifyLowMemoryWarning() {
        if (nativeId != null) nativeNotifyLowMemoryWarning(nativeId);
    }

    private native long nativeAttach(@NonNull FlutterJNI flutterJNI, boolean isBackgroundView);

    private native void nativeDestroy(long nativeId);

    private native void nativeSetDeviceInfo(long nativeId, int widthPixels, int heightPixels);

    private native void nativeSurfaceCreated(long nativeId, @NonNull Surface surface);

    private native void nativeSurfaceChanged(long nativeId, int width, int height);

    private native void nativeSurfaceDestroyed(long nativeId);

    private native void nativeBindTexture(long nativeId, long textureId);

    private native void nativeUnBindTexture(long nativeId, long textureId);

    private native void nativeMoveTo(long nativeId, float x, float y, float z, float w);

    private native void nativeNotifyLowMemoryWarning(long nativeId);
}
