/*
 * Renders SVG text to a bitmap with AndroidSVG at the document's own size.
 */
package com.evrinia.daydaytobusiness.refactor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ixsatix.foundations.sdk.log.Logger;

import java.io.UnsupportedEncodingException;

public class SvgUtil {

    /**
     * Returns null when parsing fails or when svg.getDocumentWidth() is -1. Sizes are rounded up with ceil.
     */
    public static Bitmap svgToBitmap(String svgSource) {
        Bitmap bitmap = null;
        try {
            // Encodes to UTF-8 and decodes the bytes back before parsing; the checked
            // UnsupportedEncodingException this can declare must be caught below.
            SVG svg = SVG.getFromString(new String(svgSource.getBytes("utf-8"), "utf-8"));

            if (svg.getDocumentWidth() != -1) {
                // Only the width is tested against -1; the height is used as returned, for example
                // 10.2 by 20 gives an 11 by 20 bitmap.
                bitmap = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()), (int) Math.ceil(svg.getDocumentHeight()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new android.graphics.Canvas(bitmap);
                canvas.drawARGB(0, 0, 0, 0);
                svg.renderToCanvas(canvas);
            }

        } catch (SVGParseException e) {
            // A parse failure is logged and swallowed, leaving bitmap null for the caller.
            Logger.log("SVGParseException " + e);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
