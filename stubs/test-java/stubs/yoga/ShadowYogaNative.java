/*
 * Stand-in for the Yoga layout engine's native side (libyoga.so, built for Android only),
 * registered in src/test/resources/robolectric.properties with com.facebook.yoga. instrumented:
 * Robolectric makes every native call answer its default. A new node (or config) must get a
 * non-zero handle, or YogaNodeJNIBase refuses it; so each gets one of its own here. No layout is
 * computed: nodes laid out by this stand-in have zero size.
 */
package stubs.yoga;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.facebook.yoga.YogaNative", isInAndroidSdk = false)
public class ShadowYogaNative {

    private static final AtomicLong HANDLES = new AtomicLong();

    @Implementation
    protected static long jni_YGConfigNewJNI() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewJNI() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected static long jni_YGNodeNewWithConfigJNI(long config) {
        return HANDLES.incrementAndGet();
    }
}
