package com.valdelix.player;

import static org.junit.Assert.assertEquals;

import android.view.Surface;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player view's native target: the natives are answered here (a target of 7) and the targets
 * handed to the surface calls are kept, so what the view passes to the engine can be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GDPlayerViewTest.ShadowTargetNatives.class)
public class GDPlayerViewTest {

    @Test
    public void surfaceDestroyedAfterDeleteDoesNotPassTheFreedTarget() {
        GDPlayerView view = new GDPlayerView(RuntimeEnvironment.getApplication());
        SurfaceView surfaceView = (SurfaceView) view.getChildAt(0);
        ShadowTargetNatives natives = Shadow.extract(view);

        view.surfaceDestroyed(surfaceView.getHolder());
        view.delete();
        // The view is detached (or its activity stops) after the player was released.
        view.surfaceDestroyed(surfaceView.getHolder());

        assertEquals(Arrays.asList(7L), natives.platformDataTargets);
        assertEquals(Arrays.asList(7L), natives.deletedTargets);
    }

    @Implements(className = "com.valdelix.player.GDPlayerView", isInAndroidSdk = false)
    public static class ShadowTargetNatives extends ShadowViewGroup {
        final List<Long> platformDataTargets = new ArrayList<>();
        final List<Long> deletedTargets = new ArrayList<>();

        @Implementation
        protected long nativeCreateViewTarget() {
            return 7L;
        }

        @Implementation
        protected void nativeDeleteViewTarget(long ptr) {
            deletedTargets.add(ptr);
        }

        @Implementation
        protected void nativeSetPlatformData(long ptr, Surface surface) {
            platformDataTargets.add(ptr);
        }
    }
}
