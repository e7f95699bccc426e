/*
 * Parses an SVG stream into a size, an origin offset and a list of android Path objects, then
 * paints every path in one color onto a new ARGB_8888 bitmap. renderSvgToBitmap is the only public
 * entry: it calls parseSvg, which fills a FontSVG holder, checks the result, and draws. Each
 * path's "d" data is turned into a Path by SvgPathParser.parsePath.
 */
package com.ixsatix.module.photo.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.ixsatix.painter.core.svg.SvgPathParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FontSvgUtil {

    /**
     * Carries parseSvg's result to renderSvgToBitmap: the bitmap size comes from the viewBox, the
     * offsets move the viewBox origin to zero, and paths holds the shapes in document
     * order.
     */
    private static class FontSVG implements Serializable {
        public int width;
        public int height;
        public double transX;
        public double transY;
        public List<Path> paths = new ArrayList<>();
    }

    /**
     * Steps through pull-parser events and acts only on start tags that have a non-empty name. An
     * "svg" tag sets the size and offset, and each "path" tag adds one Path, so paths keep their
     * document order.
     */
    private static FontSVG parseSvg(@NonNull InputStream inputStream) throws Exception {
        FontSVG fontSVG = new FontSVG();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "utf-8"); //设置解析的数据源
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (!TextUtils.isEmpty(name)) {
                switch (type) {
                    case XmlPullParser.START_TAG: {
                        if (name.equals("svg")) {
                            String viewBox = parser.getAttributeValue(null, "viewBox");
                            // The viewBox must hold at least four space-separated numbers, read as
                            // x, y, width and height.
                            String[] split = viewBox.split(" ");
                            double x = Double.parseDouble(split[0]);
                            double y = Double.parseDouble(split[1]);
                            double width = Double.parseDouble(split[2]);
                            double height = Double.parseDouble(split[3]);
                            // Any non-zero origin is shifted. For example, "-10 -5 100 50"
                            // gives transX 10 and transY 5.
                            if (x != 0) {
                                fontSVG.transX = -x;
                            }
                            if (y != 0) {
                                fontSVG.transY = -y;
                            }
                            // The size is the viewBox extent, cut to int. For "-10 -5 100 50"
                            // that is 100 by 50. For "4 0 24 24" it is 24 by 24, shifted by -4.
                            fontSVG.width = (int) width;
                            fontSVG.height = (int) height;
                        }
                        if (name.equals("path")) {
                            String attributeValue = parser.getAttributeValue(null, "d");
                            fontSVG.paths.add(SvgPathParser.parsePath(attributeValue));
                        }
                        break;
                    }
                }
            }
            type = parser.next();
        }
        return fontSVG;
    }


    public static Bitmap renderSvgToBitmap(@NonNull InputStream inputStream, int color) throws Exception {
        FontSVG fontSVG = parseSvg(inputStream);
        // Fails before allocating the bitmap when the size is zero or no path was found.
        if (fontSVG.width == 0 || fontSVG.height == 0) {
            throw new IllegalArgumentException("width or height must not 0");
        }
        if (fontSVG.paths.isEmpty()) {
            throw new IllegalArgumentException("no found svg path");
        }
        Bitmap bitmap = Bitmap.createBitmap(fontSVG.width, fontSVG.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the canvas by the stored offsets, so that content at the viewBox origin
        // lands at pixel zero.
        if (fontSVG.transX != 0 || fontSVG.transY != 0) {
            Matrix matrix = new Matrix();
            matrix.postTranslate((float) fontSVG.transX, (float) fontSVG.transY);
            canvas.concat(matrix);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Path path : fontSVG.paths) {
            canvas.drawPath(path, paint);
        }

        return bitmap;
    }

}
