/*
 * Contract between the text editing screen and a layout-specific panel. Implementations supply the
 * layout and the tab delegate, bind their views to a TextEditorBridge in attachView, and then
 * handle the dialogs, the panel animation and content visibility for that screen.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit;

import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixsatix.module.ttxs.imageedit.text.TextEditorBridge;
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.AbsTextEditorTabUIDelegate;
import com.ixsatix.painter.editor.model.TextElementModel;

/**
 * 文本编辑面板，控制面板
 */
public interface TextEditViewController {

    /**
     * 返回layout
     */
    int getLayoutId();

    /**
     * 创建Tab UI代理
     */
    AbsTextEditorTabUIDelegate createTabUIDelegate(Fragment fragment, AbsTextEditorTabUIDelegate.TabListener listener);

    /**
     * 处理面板状态改变
     */
    void onPanelStateChanged(int mode);

    /**
     * 绑定view
     */
    void attachView(View view, TextEditorBridge controller);

    /**
     * 处理Seekbar滑块
     */
    void applySeekBarThumb(SeekBar seekBar, int dp);

    /**
     * 颜色选择器
     */
    void showColorPicker(FragmentManager fmManager, int type, String colorList, String value, String color);

    /**
     * 字体选择器
     */
    void showFontDialog(FragmentManager fmManager, String text);

    /**
     * 设置元素模型
     */
    void setElementModel(TextElementModel item);

    /**
     * 执行动画
     */
    void animatePanel(boolean isShowPanel);

    /**
     * 显示内容
     */
    void showContent();

    /**
     * 更新字体
     */
    void updateFontStyle(int targetIndex);

    /**
     * 隐藏内容
     */
    void hideContent();

    /**
     * Hook for when the panel is hidden; the pad implementation leaves it empty.
     */
    void onHidden();

    /**
     * 清楚键盘
     */
    void clearKeyboardState();


    /**
     * Font name kept from the last updateFontStyle call; the pad implementation returns null when
     * that index had no license entry.
     */
    String getFontName();
}
