package com.ixsatix.painter.core.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 重复类型的定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RepeatType {
    /**
     * 可重复
     */
    String REPEAT = "repeat";
    /**
     * 不重复
     */
    String REPEAT_NO = "no-repeat";
    /**
     * x方向重复
     */
    String REPEAT_X = "repeat-x";
    /**
     * y方向重复
     */
    String REPEAT_Y = "repeat-y";
}
