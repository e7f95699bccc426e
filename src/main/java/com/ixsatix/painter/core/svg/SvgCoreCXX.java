/*
 * Native bindings that render an SVG file into a bitmap and read its size.
 */
package com.ixsatix.painter.core.svg;

import android.graphics.Bitmap;

public class SvgCoreCXX {

    public native static int renderSvg(String path, Bitmap bitmap);

    public native static int[] getRenderSvgSize(String path);

    static {
        System.loadLibrary("gdresvg");
    }

}
