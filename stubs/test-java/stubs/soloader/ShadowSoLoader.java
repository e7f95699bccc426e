/*
 * Stand-in for SoLoader's start, registered in src/test/resources/robolectric.properties (package
 * com.facebook.soloader. instrumented): the host has no app native library folder, where init
 * fails, so init does nothing. A library then loads as off Android, through System.loadLibrary,
 * which Robolectric makes a no-op; the native calls are left to their shadows.
 */
package stubs.soloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
