/*
 * String constants for geometry shape kinds, kept as a source-only annotation for checking string
 * values.
 */
package com.ixsatix.painter.editor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GeometryShapeType {
    String ROUND = "round";
    String RECT = "rect";
    String OVAL = "oval";
    String LINE = "line";
}
