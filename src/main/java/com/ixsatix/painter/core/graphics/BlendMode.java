/*
 * Source-level integer constants for blend modes; PaintUtils maps each value except NULL to the
 * same-named PorterDuff mode, and NULL means no xfermode at all.
 */
package com.ixsatix.painter.core.graphics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 混合模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BlendMode {
    int NULL = -1;
    int CLEAR = 0;
    int SRC = 1;
    int DST = 2;
    int SRC_OVER = 3;
    int DST_OVER = 4;
    int SRC_IN = 5;
    int DST_IN = 6;
    int SRC_OUT = 7;
    int DST_OUT = 8;
    int SRC_ATOP = 9;
    int DST_ATOP = 10;
    int XOR = 11;
    int ADD = 12;
    int MULTIPLY = 13;
    int SCREEN = 14;
    int OVERLAY = 15;
    int DARKEN = 16;
    int LIGHTEN = 17;
}
