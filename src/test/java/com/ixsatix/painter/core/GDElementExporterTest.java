/*
 * Exports a 3000x2000 TestBoxElement through its renderer and checks that the bitmap is narrower
 * than the element yet still filled by it.
 */
package com.ixsatix.painter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.core.paint.render.ElementRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Export of a single element to a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GDElementExporterTest {

    @Before
    public void attachContext() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anElementOverTheAreaLimitIsShrunkAndFillsTheWholeBitmap() {
        TestBoxElement box = new TestBoxElement(0, 0, 3000, 2000);
        ElementRenderer renderer = box.createRenderer();
        // The renderer is linked back to the element it draws before the export.
        renderer.setElementReference(box);

        Bitmap bitmap = GDElementExporter.exportBitmap(renderer, null, false, false).getBitmap();
        assertTrue("bitmap sized from the shrunk element", bitmap.getWidth() < 3000);
        // The bottom-right pixel is red only if the shrunk box still reaches the bitmap's far
        // corner.
        assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1));
    }
}
