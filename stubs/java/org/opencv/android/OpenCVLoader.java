/*
 * Stand-in for OpenCV's Android loader (the Android SDK's native libraries do not run on the JVM):
 * initDebug() loads the OpenCV native library bundled in the served org.openpnp:opencv jar for
 * this machine (Linux, macOS or Windows) and reports whether that worked.
 */
package org.opencv.android;

public class OpenCVLoader {

    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                android.util.Log.e("OpenCV/StaticHelper", "OpenCV native library not loaded", e);
            }
        }
        return loaded;
    }
}
