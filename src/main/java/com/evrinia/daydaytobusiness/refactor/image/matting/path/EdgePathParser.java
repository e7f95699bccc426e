package com.evrinia.daydaytobusiness.refactor.image.matting.path;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Turns one outline of a matting result (SVG path data in image pixels, e.g. "M10 10L20 10L20 20Z")
 * into a Path.
 */
public class EdgePathParser {

    /**
     * Throws RuntimeException when the data is not valid path data.
     */
    public static Path parse(String edge) {
        return PathParser.createPathFromPathData(edge);
    }
}
