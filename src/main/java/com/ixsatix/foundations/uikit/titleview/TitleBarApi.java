package com.ixsatix.foundations.uikit.titleview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * TitleBar 公共 API
 */
public interface TitleBarApi {

    /**
     * 是否显示 TitleBar 下边的线
     *
     * @param lineVisible true 显示，false 隐藏
     */
    void setLineVisible(boolean lineVisible);

    /**
     * 是否显示整个 TitleBar
     *
     * @param barVisible true 显示，false 隐藏
     */
    void setBarVisible(boolean barVisible);

    /**
     * 获取自定义右边 Icon View <br/>
     * 非必要情况调用
     *
     * @return View
     */
    ImageView getCustomRightIconView();

    /**
     * 获取自定义右边 TextView <br/>
     * 非必要情况调用
     *
     * @return View
     */
    StateRadiusButton getCustomRightTextView();

    /**
     * 设置自定义 RightIconView Click 事件
     */
    void setCustomRightIconViewListener(View.OnClickListener listener);

    /**
     * 设置自定义 RightTextView Click 事件
     */
    void setCustomRightTextViewListener(View.OnClickListener listener);

    /**
     * 默认左边图标
     */
    void setDefaultLeftIcon(View.OnClickListener listener);

    /**
     * 设置 LeftIcon Click 事件
     */
    void setLeftIconOnClickListener(View.OnClickListener listener);

    /**
     * 设置 LeftSubIcon Click 事件
     */
    void setLeftSubIconOnClickListener(View.OnClickListener listener);

    /**
     * 右边图标
     */
    void setRightIcon(@DrawableRes int iconId);

    /**
     * 右边文字
     */
    void setRightText(CharSequence text);

    /**
     * 右边文字大小 右边文字按钮 sp 值
     *
     * @param textSize 文字大小
     */
    void setRightTextSize(float textSize);

    /**
     * TitleBar 高度 单位 dp
     *
     * @param dp 高度
     */
    void setTitleBarHeight(int dp);

    /**
     * TitleBar 中文字
     *
     * @param text 文字
     */
    void setTitleText(CharSequence text);

    /**
     * TitleBar 中文字大小 sp 值
     *
     * @param textSize 文字大小
     */
    void setTitleTextSize(float textSize);

}
