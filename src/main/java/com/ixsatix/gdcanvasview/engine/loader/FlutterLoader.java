/*
 * Loads the native libraries once per process and records a context for resource lookup.
 * FlutterEngine and TextJNI both go through the shared instance before touching native code.
 */
package com.ixsatix.gdcanvasview.engine.loader;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixsatix.gdcanvasview.utils.ResourceUtils;
import com.ixsatix.gdskia.SkiaLoader;

public class FlutterLoader {
    private static final String TAG = "FlutterLoader";
    private static FlutterLoader instance;
    private static Context context;
    private static boolean loadLibraryCalled = false;

    @NonNull
    public static FlutterLoader getInstance() {
        // Lazy singleton with no synchronization: the first caller creates the instance.
        if (instance == null) {
            instance = new FlutterLoader();
        }
        return instance;
    }

    public static void setContext(Context c) {
        context = c;
    }

    public void loadLibrary() {
        // The flag is set in finally, so after the first attempt later calls return at once, even
        // when loading threw.
        if (loadLibraryCalled) return;
        try {
            // If a context was set through setContext, the Skia library is loaded through
            // SkiaLoader; otherwise it is loaded by name. Either way it is loaded before
            // gdcanvasview.
            if (context != null) {
                SkiaLoader.load(context);
            } else {
                System.loadLibrary("gdskia");
            }
            System.loadLibrary("gdcanvasview");
        } catch (Exception e) {
            // Link errors are logged, not rethrown, so a failed load only shows up later when a
            // native method is called.
            Log.e("loading library failed!", e.getLocalizedMessage());
        } catch (Error e) {
            Log.e("loading library failed!", e.getLocalizedMessage());
        } finally {
            loadLibraryCalled = true;
        }
    }

    public void startInitialization(@NonNull Context applicationContext) {
        loadLibrary();
        ResourceUtils.setContext(applicationContext);
    }
}
