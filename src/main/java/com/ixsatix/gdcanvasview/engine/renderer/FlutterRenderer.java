package com.ixsatix.gdcanvasview.engine.renderer;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.ixsatix.gdcanvasview.engine.FlutterJNI;

/**
 * Points the engine's output at a surface and tells it the surface size.
 */
public class FlutterRenderer {
    @NonNull
    private final FlutterJNI flutterJNI;
    private boolean rendering;

    public FlutterRenderer(@NonNull FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    /**
     * A surface already in use is released first.
     */
    public void startRenderingToSurface(@NonNull Surface surface) {
        if (rendering) {
            stopRenderingToSurface();
        }
        flutterJNI.onSurfaceCreated(surface);
        rendering = true;
    }

    public void surfaceChanged(int width, int height) {
        flutterJNI.onSurfaceChanged(width, height);
    }

    public void stopRenderingToSurface() {
        flutterJNI.onSurfaceDestroyed();
        rendering = false;
    }
}
