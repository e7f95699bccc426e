/*
 * Source-only annotation naming three line-style string values: solid, dashed and dotted.
 */
package com.ixsatix.painter.editor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StrokeLineStyle {
    String SOLID = "solid";
    String DASHED = "dashed";
    String DOTTED = "dotted";
}
