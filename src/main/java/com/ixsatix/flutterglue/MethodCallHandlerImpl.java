/*
 * Handles platform method calls that create, dispose, pause and resume textures, each drawn by its
 * own FlutterEngine. create takes a surface texture from the registry, wraps it in a Surface,
 * starts the engine's renderer on it, binds the engine to the texture id and returns that id.
 * Later calls find the entry by that id in textureEntries. The available flag tracks whether the
 * renderer is drawing to the surface, so pause and resume only stop or restart rendering when the
 * state actually changes.
 */
package com.ixsatix.flutterglue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.ixsatix.flutterffi.FlutterMethodCall;
import com.ixsatix.flutterffi.FlutterResult;
import com.ixsatix.flutterffi.FlutterTextureRegistry;
import com.ixsatix.flutterffi.MethodCallHandler;
import com.ixsatix.gdcanvasview.engine.FlutterEngine;
import com.ixsatix.gdcanvasview.engine.renderer.FlutterRenderer;

import java.util.HashMap;
import java.util.Map;

public class MethodCallHandlerImpl extends MethodCallHandler {

  /**
   * Keyed by the registry's texture id. An entry stays here for two seconds after dispose.
   */
  private Map<Long, TextureEntry> textureEntries = new HashMap<>();


  MethodCallHandlerImpl(@NonNull Context applicationContext, @NonNull FlutterTextureRegistry textureRegistry) {
    super(applicationContext, textureRegistry);
  }


  @Override
  public void onMethodCall(@NonNull FlutterMethodCall call, @NonNull FlutterResult result) {
    Map<String, Object> arguments = (Map<String, Object>) call.arguments();

    switch (call.method()) {
      case "create":
        TextureEntry textureEntry = new TextureEntry();
        textureEntry.surfaceTextureEntry = textureRegistry.createSurfaceTexture();
        textureEntry.flutterEngine = new FlutterEngine(applicationContext);
        textureEntry.available = true;
        textureEntries.put(textureEntry.surfaceTextureEntry.id(), textureEntry);

        SurfaceTexture surfaceTexture = textureEntry.surfaceTextureEntry.surfaceTexture();
        // Casting through Number accepts whichever boxed numeric type arrives; an Integer 1080 and
        // a Long 1080 both give 1080.
        int width = ((Number) arguments.get("width")).intValue();
        int height = ((Number) arguments.get("height")).intValue();
        // Sizes the buffers this surface texture produces to the requested width and height.
        surfaceTexture.setDefaultBufferSize(width, height);
        textureEntry.surface = new Surface(surfaceTexture);

        FlutterRenderer renderer = textureEntry.flutterEngine.getRenderer();

        // Rendering starts on the surface and is then given its size; only after that is the
        // engine bound to the id returned to the caller.
        renderer.startRenderingToSurface(textureEntry.surface);
        renderer.surfaceChanged(width, height);
        textureEntry.flutterEngine.bindTexture(textureEntry.surfaceTextureEntry.id());
        result.success(textureEntry.surfaceTextureEntry.id());
        break;
      case "dispose":
        long textureId = ((Number) arguments.get("textureId")).longValue();
        TextureEntry entry = textureEntries.get(textureId);
        // Stops rendering only if it is still running, since a paused entry has already stopped.
        if (entry.available) {
          entry.flutterEngine.getRenderer().stopRenderingToSurface();
        }
        entry.flutterEngine.unBindTexture(textureId);

        final long disposedTextureId = textureId;
        // Removal is posted 2000 ms later on a Handler tied to the calling thread's looper, so the
        // entry stays in the map for a short time after dispose returns.
        new Handler().postDelayed(() -> {
          TextureEntry disposed = textureEntries.remove(disposedTextureId);
          if (disposed != null) {
            disposed.surface.release();
            disposed.surfaceTextureEntry.release();
            disposed.flutterEngine.destroy();
          }
        }, 2000);

        result.success(null);
        break;
      case "pause":
        textureId = ((Number) arguments.get("textureId")).longValue();
        entry = textureEntries.get(textureId);
        if (entry.available) {
          // The flag is cleared before stopping, so a second pause does nothing.
          entry.available = false;
          entry.flutterEngine.getRenderer().stopRenderingToSurface();
        }
        result.success(null);
        break;
      case "resume":
        textureId = ((Number) arguments.get("textureId")).longValue();
        entry = textureEntries.get(textureId);

        // Restarts rendering on the Surface kept from create, using the width and height passed in
        // this call, which may differ from the ones given at create.
        if(!entry.available) {
          entry.available = true;
          FlutterRenderer flutterRenderer = entry.flutterEngine.getRenderer();
          flutterRenderer.startRenderingToSurface(entry.surface);
          flutterRenderer.surfaceChanged(((Number) arguments.get("width")).intValue(), ((Number) arguments.get("height")).intValue());
        }
        result.success(null);
        break;
      default:
        result.notImplemented();
        break;
    }
  }


  /**
   * Per-texture state: the registry entry, its engine, the Surface wrapping its SurfaceTexture,
   * and whether rendering is active.
   */
  class TextureEntry {
    boolean available;
    FlutterTextureRegistry.SurfaceTextureEntry surfaceTextureEntry;
    FlutterEngine flutterEngine;
    Surface surface;
  }
}
