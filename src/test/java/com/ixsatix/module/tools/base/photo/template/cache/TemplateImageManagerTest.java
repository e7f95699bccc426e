/*
 * Checks that TemplateImageManager caches EffectImage objects. Two requests for the same photo
 * path and the same two effect arguments must return one shared object whose reference count is 2.
 * The static cache is cleared after each test so counts do not carry over.
 */
package com.ixsatix.module.tools.base.photo.template.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixsatix.foco.account.ServicesTestApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Template photo slots: a photo placed in two slots with the same effect is loaded once and
 * shared, each slot holding one reference to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateImageManagerTest {

    /**
     * Holds the photo file and is removed after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void clearCache() {
        TemplateImageManager.clearEffectImages();
    }

    @Test
    public void aPhotoWithTheSameEffectIsLoadedOnceAndShared() throws Exception {
        File photo = temp.newFile("photo.png");
        // NATIVE graphics mode makes the bitmap compress to, and decode from, a real 40x30 PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Both calls pass the same path with both effect arguments 0, so they hit one cache entry;
        // the count of 2 means one reference per call.
        EffectImage first = TemplateImageManager.createEffectImage(photo.getAbsolutePath(), 0, 0);
        EffectImage second = TemplateImageManager.createEffectImage(photo.getAbsolutePath(), 0, 0);

        assertNotNull(first);
        assertSame(first, second);
        assertEquals(2, first.getRefCount());
    }
}
