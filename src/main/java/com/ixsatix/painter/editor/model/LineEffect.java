package com.ixsatix.painter.editor.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 线条效果：纯色/荧光
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LineEffect {

    /**
     * 纯色
     */
    String SOLID_COLOR = "solidColor";

    /**
     * 荧光
     */
    String FLORESCENT_LIGHT = "florescentLight";
}
