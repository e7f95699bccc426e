/*
 * Stand-in for SoLoader's native-library lookup, registered in
 * src/test/resources/robolectric.properties: the host has no app native library folder (init
 * fails there) and no Android builds of the libraries, so init does nothing and a library
 * "loads" as Robolectric's System.loadLibrary does, leaving the native calls to their shadows.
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

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }
}
