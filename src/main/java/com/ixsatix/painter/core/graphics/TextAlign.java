/*
 * Source-level int constants for text alignment, mapped to Paint.Align by PaintUtils.toPaintAlign.
 */
package com.ixsatix.painter.core.graphics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文字对齐
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TextAlign {

    int LEFT = 0;
    int CENTER = 1;
    int RIGHT = 2;
}
