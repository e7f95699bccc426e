/*
 * Int constants for the editing modes (idle, photo template, jigsaw puzzle), checked at compile
 * time through @IntDef and kept only in source.
 */
package com.ixsatix.module.tools.base.photo.configs;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({EditingType.IDLE_TYPE, EditingType.PHOTO_TEMPLATE_TYPE, EditingType.JIGSAW_PUZZLE_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface EditingType {
    int IDLE_TYPE = 0;
    int PHOTO_TEMPLATE_TYPE = 1;
    int JIGSAW_PUZZLE_TYPE = 2;
}
