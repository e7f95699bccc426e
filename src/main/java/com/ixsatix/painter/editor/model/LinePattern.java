/*
 * Source-only string constants naming the stroke dash patterns used as strokeLineStyle values.
 */
package com.ixsatix.painter.editor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描边线段图案
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LinePattern {
    String DASH = "dash";
    String DASHDOT = "dashdot";
    String DASHDOT2 = "dashdot2";
    String DOT = "dot";
    String SOLID = "solid";
}
