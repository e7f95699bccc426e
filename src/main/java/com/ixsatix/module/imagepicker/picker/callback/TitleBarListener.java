/*
 * Receives clicks on the title bar's left and right buttons.
 */
package com.ixsatix.module.imagepicker.picker.callback;

/**
 * 标题栏按钮点击监听
 */
public interface TitleBarListener {
    void onLeftClick();

    void onRightClick();
}
