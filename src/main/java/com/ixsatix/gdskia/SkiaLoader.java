/*
 * Loads the native Skia build (libgdskia) that the canvas engine links against. The library is the
 * renderer and is not part of this source; under the JVM host loading is a no-op.
 */
package com.ixsatix.gdskia;

import android.content.Context;

public class SkiaLoader {
    private static boolean loaded;

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        System.loadLibrary("gdskia");
        loaded = true;
    }
}
