/*
 * String constants for the three background kinds, with @StringDef letting lint check fields and
 * parameters annotated with this type.
 */
package com.ixsatix.painter.core.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({BackgroundType.GRADIENT, BackgroundType.IMAGE, BackgroundType.NINEPATCH})
public @interface BackgroundType {
    String GRADIENT = "gradient";
    String IMAGE = "image";
    String NINEPATCH = "ninePatch";
}
