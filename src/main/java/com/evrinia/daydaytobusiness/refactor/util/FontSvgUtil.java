/*
 * Turns a single-color SVG glyph into a bitmap. parseSvg reads the viewBox from the svg tag and
 * the d attribute of every path, converting each with SvgPathParser into a FontSVG holder.
 * renderToBitmap rejects a zero size or a glyph with no paths, then creates an ARGB_8888 bitmap of
 * the viewBox size. It shifts the canvas by the negated viewBox origin and fills every path with
 * the one given color. The stream is only read here, not closed.
 */
package com.evrinia.daydaytobusiness.refactor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Xml;

import com.ixsatix.painter.core.svg.SvgPathParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FontSvgUtil {

    public static Bitmap renderToBitmap(InputStream is, int color) throws Exception {
        FontSVG svgPath = parseSvg(is);

        // A missing svg tag leaves both sizes 0, and a viewBox size below 1, such as 0.5,
        // truncates to 0; both cases throw here.
        if(0 == svgPath.width || 0 == svgPath.height) {
            throw new IllegalArgumentException("width or height must not 0");
        }

        if(svgPath.paths.isEmpty()){
            throw new IllegalArgumentException("no found svg path");
        }

        // Bitmap.createBitmap needs positive sizes, which the zero check above and a positive
        // viewBox ensure.
        Bitmap bitmap = Bitmap.createBitmap(svgPath.width, svgPath.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Any non-zero viewBox origin produces a shift. For example, "-10 -5 100 50" gives transX
        // 10, transY 5, width 100 and height 50.
        if(svgPath.transX != 0 || svgPath.transY != 0) {
            Matrix matrix = new Matrix();
            matrix.postTranslate((float)svgPath.transX, (float)svgPath.transY);
            canvas.concat(matrix);
        }

        // Paint keeps its default FILL style, so each path is filled in the given color.
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Paths are drawn in document order, so a later path covers an earlier one where they
        // overlap.
        for (Path path : svgPath.paths) {
            canvas.drawPath(path, paint);
        }

        return bitmap;
    }

    /**
     * 解析svg的viewBox与所有path
     */
    private static FontSVG parseSvg(InputStream is) throws Exception {
        XmlPullParser parser;
        FontSVG fontSVG = new FontSVG();
        parser = Xml.newPullParser();
        parser.setInput(is,"utf-8");
        int epv = parser.getEventType();
        // Walks every pull event to the end of the document; only start tags do any work.
        while (epv != XmlPullParser.END_DOCUMENT){
            String tag = parser.getName();
            // Text and document events have no name, so this check skips them.
            if(!TextUtils.isEmpty(tag)){
                switch (epv){
                    case XmlPullParser.START_TAG:
                        if(tag.equals("svg")) {
                            String viewBox = parser.getAttributeValue(null, "viewBox");
                            // Expects four numbers separated by single spaces, such as "0 0 100
                            // 50"; other separators lead to a parse or index exception that
                            // propagates to the caller.
                            String[] splits = viewBox.split(" ");
                            double left = Double.parseDouble(splits[0]);
                            double top = Double.parseDouble(splits[1]);
                            double right = Double.parseDouble(splits[2]);
                            double bottom = Double.parseDouble(splits[3]);

                            // Only the sign is flipped, so a viewBox origin of (-10, -5) becomes a
                            // shift of (+10, +5) that moves content back into the bitmap.
                            if(left != 0) {
                                fontSVG.transX = -left;
                            }
                            if(top != 0) {
                                fontSVG.transY = -top;
                            }

                            // The third and fourth values become the bitmap size, truncated toward
                            // zero, so 99.7 gives 99.
                            fontSVG.width = (int)right;
                            fontSVG.height = (int)bottom;
                        }

                        if(tag.equals("path")) {
                            // Tags are matched by name at any depth, so path elements inside
                            // groups are collected too.
                            String pathString = parser.getAttributeValue(null, "d");
                            fontSVG.paths.add(SvgPathParser.parsePath(pathString));
                        }
                        break;
                }
            }
            epv = parser.next();
        }

        return fontSVG;
    }

    /**
     * Intermediate result of parseSvg: origin shift, integer size and the parsed paths.
     */
    private static class FontSVG implements Serializable{
        public double transX;
        public double transY;
        public int width;
        public int height;
        public List<Path> paths = new ArrayList<>();
    }
}
