/*
 * Names the two gradient type strings, and the annotation itself is kept only in source.
 */
package com.ixsatix.painter.core.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GradientType {
    String LINEAR = "linear";
    String RADIAL = "radial";
}
