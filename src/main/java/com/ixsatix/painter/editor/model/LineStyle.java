/*
 * Source-only string constants for single, double and bold line styles.
 */
package com.ixsatix.painter.editor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 线段样式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LineStyle {
    String DOUBLE = "double";
    String SINGLE = "single";
    String BOLD = "bold";
}
