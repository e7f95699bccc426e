/*
 * Renders a full-screen watermark into a 200 x 200 bitmap and checks single pixels. A 20 x 20 red
 * template cell is repeated with 20 px gaps from a first cell at (60, 60), and the tiling must
 * also reach above and to the left of that cell. AppContext gets the application before each test.
 * Drawing runs on its own daemon thread with a ten-second join, so a draw that never returns fails
 * the test and does not hang it.
 */
package com.ixsatix.painter.editor.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ixsatix.foundations.sdk.base.AppContext;
import com.ixsatix.painter.core.TestBoxElement;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkFullscreenInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Drawing of full-screen (tiled) and single watermarks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkRenderer2Test {

    @Before
    public void attachContext() {
        AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fullscreenWatermark_tilesAboveAndLeftOfTheFirstCell() throws InterruptedException {
        // a 20 x 20 red cell, first placed at (60, 60) with 20 px gaps, over a 200 x 200 watermark
        GroupElementModel template = new GroupElementModel();
        template.setLeftTopAndSize(0, 0, 20, 20);
        // The cell is a TestBoxElement, whose renderer reports success from inside setElement.
        template.addElement(new TestBoxElement(0, 0, 20, 20), -1);
        WatermarkFullscreenInfo info = new WatermarkFullscreenInfo();
        info.setLeft(60);
        info.setTop(60);
        info.setColGap(20);
        info.setRowGap(20);
        WatermarkElementModel2 watermark = new WatermarkElementModel2();
        watermark.setLeftTopAndSize(0, 0, 200, 200);
        watermark.setTemplate(template);
        watermark.setFullScreenInfo(info);
        // FULL_SCREEN is the mode under test, in which the template is repeated using the
        // full-screen info.
        watermark.setWaterType(WatermarkElementModel2.WaterType.FULL_SCREEN);

        WatermarkRenderer2 renderer = new WatermarkRenderer2();
        boolean[] loaded = new boolean[1];
        renderer.setElement(true, watermark, new ElementLoadListener() {
            @Override public void onLoadSuccess() { loaded[0] = true; }
            @Override public void onLoadFail(DataException e) { }
        });
        // Loading completes within setElement here, so the flag is already set when the call
        // returns.
        assertTrue(loaded[0]);

        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A daemon thread, so a draw that is stuck does not keep the JVM alive after the test
        // fails.
        Thread drawing = new Thread(() -> renderer.draw(new CanvasWrapper(new Canvas(out))));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(10000);
        assertFalse("draw did not return", drawing.isAlive());

        // Cell plus gap gives a 40 px period, so cells cover 20 to 40 and 60 to 80 on each axis:
        // (70, 70) and (30, 30) fall inside cells, and (50, 50) falls in the gap from 40 to 60.
        assertEquals(Color.RED, out.getPixel(70, 70));  // first cell
        assertEquals(Color.RED, out.getPixel(30, 30));  // one up and one left of it
        assertEquals(Color.TRANSPARENT, out.getPixel(50, 50));  // gap
    }
}
