package com.ixsatix.foundations.uikit.tablayout.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tab 图标类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TabType {
    /**
     * 仅展示图标
     */
    int TYPE_ICON = 0;

    /**
     * 仅展示文字
     */
    int TYPE_TEXT = 1;

}
