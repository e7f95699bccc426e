/*
 * String constants for the three border kinds, with @StringDef letting lint check values annotated
 * with this type.
 */
package com.ixsatix.painter.core.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({BorderType.COLOR, BorderType.GRADIENT, BorderType.IMAGE})
public @interface BorderType {
    String COLOR = "color";
    String IMAGE = "image";
    String GRADIENT = "gradient";
}
