/*
 * Wraps one FlutterJNI handle. The constructor loads the native libraries through FlutterLoader,
 * attaches the JNI object to its native counterpart, builds a FlutterRenderer over the same
 * FlutterJNI, and passes the default display's pixel size to native code. The other methods
 * forward texture binding, moveTo coordinates and low-memory warnings to that shared FlutterJNI.
 * destroy detaches it and releases its native resources. Construction must finish before any
 * forwarding call, and attachment happens only in the constructor, so nothing here re-attaches
 * after destroy.
 */
package com.ixsatix.gdcanvasview.engine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ixsatix.gdcanvasview.engine.loader.FlutterLoader;
import com.ixsatix.gdcanvasview.engine.renderer.FlutterRenderer;

public class FlutterEngine {
    private static final String TAG = "FlutterEngine";
    @NonNull
    private final FlutterJNI flutterJNI;
    @NonNull
    private final FlutterRenderer renderer;

    /**
     * Uses the shared FlutterLoader singleton and a new FlutterJNI, so each engine owns its own
     * native attachment.
     */
    public FlutterEngine(@NonNull Context context) {
        this(context, FlutterLoader.getInstance(), new FlutterJNI());
    }

    /**
     * Attaches {@link FlutterJNI} to its native object and throws if the attachment failed.
     */
    private void attachToJni() {
        // Success is judged only by isAttached afterwards, so a failed attach surfaces as an
        // exception from the constructor rather than a half-built engine.
        flutterJNI.attachToNative(false);
        if (!isAttachedToJni()) {
            throw new RuntimeException("FlutterEngine failed to attach to its native Object reference.");
        }
    }

    /**
     * Returns true if this {@link FlutterEngine} is currently attached to a native Flutter
     * engine through {@link FlutterJNI}.
     */
    private boolean isAttachedToJni() {
        return flutterJNI.isAttached();
    }

    public void bindTexture(long textureId) {
        String message = "bindTexture" + textureId;
        flutterJNI.bindTexture(textureId);
    }

    public void destroy() {
        // No attachment check guards this call, unlike notifyLowMemoryWarning.
        flutterJNI.detachFromNativeAndReleaseResources();
    }

    /**
     * Returns this {@code FlutterEngine}'s {@link FlutterRenderer}.
     */
    @NonNull
    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public void moveTo(float x, float y, float z, float w) {
        flutterJNI.moveTo(x, y, z, w);
    }

    /**
     * Forwards a low memory warning to the native engine if it is attached.
     */
    public void notifyLowMemoryWarning() {
        // The warning is skipped silently when detached, for example after destroy, so callers
        // need not track the engine's state.
        if (flutterJNI.isAttached()) {
            flutterJNI.notifyLowMemoryWarning();
        }
    }

    public void unBindTexture(long textureId) {
        String message = "unBindTexture" + textureId;
        flutterJNI.unBindTexture(textureId);
    }

    public FlutterEngine(
            @NonNull Context context,
            @NonNull FlutterLoader flutterLoader,
            @NonNull FlutterJNI flutterJNI
    ) {
        this.flutterJNI = flutterJNI;
        // Native libraries must be loaded before attaching, so initialization comes before
        // attachToJni. The application context, not the caller's context, is what gets handed on.
        flutterLoader.startInitialization(context.getApplicationContext());
        attachToJni();
        // The renderer shares this engine's FlutterJNI, so it works against the same native
        // attachment.
        renderer = new FlutterRenderer(flutterJNI);
        // Reads the default display size in pixels, for example 1080 by 2340, and passes width
        // then height to native code.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        flutterJNI.setDeviceInfo(metrics.widthPixels, metrics.heightPixels);
    }
}
