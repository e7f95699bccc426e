/*
 * Drives the shared BitmapCacheManager singleton through put, get and release with a 200x100
 * bitmap, then checks which keys it still serves. Native graphics mode gives real bitmaps, so the
 * sizes of scaled results can be read back.
 */
package com.ixsatix.painter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.painter.core.cache.BitmapCacheManager;
import com.ixsatix.painter.core.cache.key.BitmapCacheKey;
import com.ixsatix.painter.core.cache.resource.BitmapCacheEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editors' bitmap cache: an entry in use is served from the active tier; once released it
 * moves to the memory tier, which serves smaller sizes of the same image scaled down and never
 * enlarges one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheManagerTest {

    @Test
    public void releasedEntriesAreServedFromMemoryScaledDownButNeverEnlarged() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
        BitmapCacheManager cache = BitmapCacheManager.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

        BitmapCacheEntry put = cache.putBitmap(new BitmapCacheKey("img", 200, 100), bitmap, false);
        assertNotNull(put);
        // While the entry is in use, a lookup with an equal key returns the same entry object.
        assertSame(put, cache.getCache(new BitmapCacheKey("img", 200, 100), false));
        // The entry is released once for the put and once for the get before the lookups below.
        cache.releaseActiveCache(put);
        cache.releaseActiveCache(put);

        // A request for 100x50, half of the stored 200x100, yields an entry whose bitmap has
        // exactly that size.
        BitmapCacheEntry half = cache.getCache(new BitmapCacheKey("img", 100, 50), false);
        assertNotNull(half);
        assertEquals(100, half.getBitmap().getWidth());
        assertEquals(50, half.getBitmap().getHeight());

        // 400x200 would need enlarging, so the lookup finds nothing; a different id also misses;
        // and a zero width makes putBitmap return null.
        assertNull(cache.getCache(new BitmapCacheKey("img", 400, 200), false));
        assertNull(cache.getCache(new BitmapCacheKey("other", 200, 100), false));
        assertNull(cache.putBitmap(new BitmapCacheKey("img", 0, 100), bitmap, false));
    }
}
