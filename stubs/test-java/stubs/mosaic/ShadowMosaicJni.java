/*
 * Stand-in for the mosaic detection model (native library "inference", not available here),
 * registered in src/test/resources/robolectric.properties. Robolectric makes the library load a
 * no-op and every native method answer null; detect is declared non-null in Kotlin, so this
 * shadow answers it: the stand-in model finds no region, and the automatic mosaic adds nothing.
 */
package stubs.mosaic;

import android.graphics.Bitmap;

import com.ixsatix.mosaic.DetectBox;
import com.ixsatix.mosaic.DetectType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ixsatix.mosaic.MosaicJni", isInAndroidSdk = false)
public class ShadowMosaicJni {

    @Implementation
    protected DetectBox[] detect(Bitmap bitmap, DetectType detectType) {
        return new DetectBox[0];
    }
}
