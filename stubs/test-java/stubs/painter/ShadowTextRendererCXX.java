/*
 * Stand-in for the painter's native text renderer (library "gdtextrenderer", not rebuilt),
 * registered in src/test/resources/robolectric.properties (package com.ixsatix.painter.editor.renderer.
 * instrumented). TextRendererCXX stays the project's class; only the natives that the editors' text
 * paths call are answered, from the element: the layout is the size of the element's words at its
 * font size, measured with one Android Paint (a line per "\n", as high as the Paint's font spacing,
 * or the font size where the Paint has no font metrics, as under Robolectric's LEGACY graphics), and
 * takes the container's width or height where one is given; the scale factor is neutral (1); a
 * render draws the words plainly at the given offset in the element's colour (no font, effect,
 * border or background) and succeeds.
 */
package stubs.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.LayoutRes;
import com.ixsatix.painter.editor.util.PointF;
import com.ixsatix.painter.editor.util.SizeF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.ixsatix.painter.editor.renderer.TextRendererCXX", isInAndroidSdk = false)
public class ShadowTextRendererCXX {

    @Implementation
    protected static LayoutRes nGetLayoutRect(long obj, TextElementModel element, SizeF containerSize) {
        Paint paint = paintOf(element);
        float width = 0;
        String[] lines = linesOf(element);
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = lines.length * lineHeight(paint);
        float layoutWidth = containerSize != null && containerSize.getWidth() > 0 ? containerSize.getWidth() : width;
        float layoutHeight = containerSize != null && containerSize.getHeight() > 0 ? containerSize.getHeight() : height;
        return new LayoutRes(0, layoutWidth, layoutHeight, 0, 0, width, height);
    }

    @Implementation
    protected static float nComputeActualScaleFactor(TextElementModel element, float scale, float scaleRatio) {
        return 1f;
    }

    @Implementation
    protected static int nRender(long obj, TextElementModel element, SizeF size, PointF offset, Bitmap dstBitmap, Bitmap imageContentBitmap) {
        Paint paint = paintOf(element);
        Canvas canvas = new Canvas(dstBitmap);
        float y = offset.y - paint.ascent();
        for (String line : linesOf(element)) {
            canvas.drawText(line, offset.x, y, paint);
            y += lineHeight(paint);
        }
        return 0;
    }

    private static float lineHeight(Paint paint) {
        return paint.getFontSpacing() > 0 ? paint.getFontSpacing() : paint.getTextSize();
    }

    private static String[] linesOf(TextElementModel element) {
        String text = element.getText();
        return (text == null ? "" : text).split("\n", -1);
    }

    private static Paint paintOf(TextElementModel element) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(element.getFontSize());
        String color = element.getColor();
        // The element keeps its colour as #RRGGBBAA.
        paint.setColor(color == null ? Color.BLACK : ColorConverter.parseColorSafe(ColorConverter.convertRGBA2ARGB(color)));
        return paint;
    }
}
