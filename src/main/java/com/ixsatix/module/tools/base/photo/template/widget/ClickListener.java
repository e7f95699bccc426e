/*
 * Single no-argument callback that ImageWidget.onClick runs when one is set.
 */
package com.ixsatix.module.tools.base.photo.template.widget;

/**
 * 接口：点击事件
 */
public interface ClickListener {

    void onClick();
}
