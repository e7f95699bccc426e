/*
 * Builds PainterInfo pages of 200x100 with one layout and an alpha channel, runs
 * PainterBitmapExporter on them and waits for its callback. The export helper returns whatever the
 * callback delivered, a Bitmap or an exception, so each test can check either outcome. One test
 * checks the drawn pixels and the written PNG. The other checks that a page with no elements, or
 * with no width, is refused with a DataException.
 */
package com.ixsatix.painter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.export.PainterBitmapExporter;

import com.ixsatix.foundations.sdk.base.AppContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Export of a drawn page: every visible element is drawn at its place on a bitmap of the canvas
 * size, which is written to the output file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterBitmapExporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void attachContext() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The page and its single layout share the 200x100 size, and fixValues runs only after every
     * box has been added.
     */
    private static PainterInfo page(TestBoxElement... boxes) {
        PainterInfo info = new PainterInfo();
        info.setWidth(200);
        info.setHeight(100);
        info.setHasAlphaChannel(true);
        PainterInfo.Layout layout = new PainterInfo.Layout();
        layout.setWidth(200);
        layout.setHeight(100);
        layout.setElements(new ArrayList<>());
        info.setLayouts(new ArrayList<>());
        info.addLayout(layout);
        for (TestBoxElement box : boxes) {
            layout.addElement(box, -1);
        }
        info.fixValues();
        return info;
    }

    /**
     * Returns what the callback set: a Bitmap on success, the exception on failure, or null if
     * neither arrived within the wait.
     */
    private static Object export(PainterInfo info, String path) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        new PainterBitmapExporter(info, null, path, new ExportCallback<Bitmap>() {
            @Override
            public void onExportFail(Exception exception) {
                result.set(exception);
            }

            @Override
            public void onExportSuccess(Bitmap value, String filePath) {
                result.set(value);
            }
        }).start();
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in all,
        // so that callbacks posted to the main looper get to run.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void visibleElementsAreDrawnInPlaceAndWrittenToTheFile() throws Exception {
        TestBoxElement red = new TestBoxElement(10, 10, 50, 50);
        TestBoxElement hidden = new TestBoxElement(120, 10, 50, 50);
        hidden.color = Color.BLUE;
        // The hidden box is blue and spans x 120 to 170, so the pixel at 140,30 would be blue if
        // it had been drawn.
        hidden.setHidden(true);
        File out = new File(folder.getRoot(), "page.png");

        Object result = export(page(red, hidden), out.getPath());
        assertTrue(String.valueOf(result), result instanceof Bitmap);
        Bitmap bitmap = (Bitmap) result;
        assertEquals(200, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(30, 30));
        // Alpha 0 where only the hidden box lies shows that nothing was drawn there.
        assertEquals(0, Color.alpha(bitmap.getPixel(140, 30)));

        assertTrue(out.isFile());
        // The file is decoded back to check that it holds the same picture, not merely that it
        // exists.
        byte[] png = java.nio.file.Files.readAllBytes(out.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertNotNull(saved);
        assertEquals(100, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(30, 30));
    }

    @Test
    public void emptyOrSizelessPagesAreRefused() throws Exception {
        // A page with no elements and no output path fails with code 2201.
        Object empty = export(page(), null);
        assertTrue(empty instanceof DataException);
        assertEquals(2201, ((DataException) empty).getCode());

        PainterInfo sizeless = page(new TestBoxElement(0, 0, 10, 10));
        // Only the page width is set to 0 after fixValues; the layout keeps its width of 200, and
        // the export is still refused.
        sizeless.setWidth(0);
        assertTrue(export(sizeless, null) instanceof DataException);
    }
}
