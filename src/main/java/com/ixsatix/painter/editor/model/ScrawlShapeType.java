/*
 * Source-only annotation holding integer codes for scrawl shape kinds; the value 2 is not
 * assigned.
 */
package com.ixsatix.painter.editor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScrawlShapeType {
    int SHAPE_BRUSH = 0;// 笔刷
    int SHAPE_RECT = 1;// 矩形
    int SHAPE_ELLIPSE = 3;// 椭圆
    int SHAPE_RECT_MASK = 4;// 矩形蒙层
    int SHAPE_ELLIPSE_MASK = 5;// 椭圆蒙层
    int SHAPE_LINE = 6;// 线段
}
