/*
 * A title bar frame with left, title and right slots that implements TitleBarApi on top of child
 * views looked up by id once inflation finishes. The setters toggle visibility inside each slot.
 * On each side the icon and the text button exclude each other, and the title shows either the
 * main title or the subtitle. Text styling on the side buttons goes through StateRadiusButton, so
 * per-state colors follow that class's rules.
 */
package com.ixsatix.foundations.uikit.titleview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.ixsatix.foundations.framework.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;

/**
 * 自定义 Toolbar
 */
public class TitleBarView extends FrameLayout implements TitleBarApi {

    // Left View
    private ViewGroup leftContainer;
    private ImageView leftIconView;
    private ImageView leftSubIconView;
    private StateRadiusButton leftTextButton;
    // Title View
    private ViewGroup titleContainer;
    private TextView titleView;
    private TextView subTitleView;
    // Right View
    private ViewGroup rightContainer;
    private ImageView rightIconView;
    private StateRadiusButton rightTextButton;
    // View Line
    private View lineView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Creates no children; all of them come from the layout this view is inflated with.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBarVisible(boolean barVisible) {
        setVisibility(barVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ImageView getCustomRightIconView() {
        return rightIconView;
    }

    @Override
    public StateRadiusButton getCustomRightTextView() {
        return rightTextButton;
    }

    @Override
    public void setLineVisible(boolean lineVisible) {
        lineView.setVisibility(lineVisible ? View.VISIBLE : View.GONE);
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public ImageView getLeftSubIconView() {
        return leftSubIconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onFinishInflate() {
        // Every child field stays null until this runs, so the setters work only on an instance
        // inflated from a layout that contains these ids.
        super.onFinishInflate();
        leftContainer = findViewById(R.id.titleBar_custom_left);
        leftTextButton = findViewById(R.id.toolbar_custom_left_text);
        leftIconView = findViewById(R.id.toolbar_custom_left_icon);
        leftSubIconView = findViewById(R.id.toolbar_custom_left_sub_icon);
        titleContainer = findViewById(R.id.titleBar_custom_title);
        titleView = findViewById(R.id.titleBarTitle);
        subTitleView = findViewById(R.id.titleSubTitle);
        rightContainer = findViewById(R.id.titleBar_custom_right);
        rightTextButton = findViewById(R.id.toolbar_custom_right_text);
        rightIconView = findViewById(R.id.toolbar_custom_right_icon);
        lineView = findViewById(R.id.view_line);
    }

    /**
     * 设置自定义 RightIconView Click 事件
     */
    @Override
    public void setCustomRightIconViewListener(OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
    }

    /**
     * 设置自定义 RightTextView Click 事件
     */
    @Override
    public void setCustomRightTextViewListener(OnClickListener listener) {
        rightTextButton.setOnClickListener(listener);
    }

    /**
     * 默认左边图标
     */
    @Override
    public void setDefaultLeftIcon(OnClickListener listener) {
        // Installs the built-in back icon and also gives the listener to the hidden left text
        // button, so a later setLeftText keeps the same click action. The left container's
        // visibility is left unchanged.
        leftIconView.setImageResource(R.drawable.ic_back_black);
        leftIconView.setOnClickListener(listener);
        leftIconView.setVisibility(VISIBLE);
        leftTextButton.setOnClickListener(listener);
        leftTextButton.setVisibility(GONE);
    }

    /**
     * 左边图标
     */
    public void setLeftIcon(@DrawableRes int iconId) {
        // Showing the icon hides the left text, so whichever of setLeftIcon and setLeftText runs
        // last decides what appears.
        leftContainer.setVisibility(VISIBLE);
        leftTextButton.setVisibility(GONE);
        leftIconView.setVisibility(VISIBLE);
        leftIconView.setImageResource(iconId);
    }

    @Override
    public void setLeftIconOnClickListener(OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }

    /**
     * 左边图标的提示符号
     */
    public void setLeftSubIcon(@DrawableRes int iconId) {
        // The sub icon is shown alongside the main icon or text, not in place of them.
        leftSubIconView.setImageResource(iconId);
        leftContainer.setVisibility(VISIBLE);
        leftSubIconView.setVisibility(VISIBLE);
    }

    @Override
    public void setLeftSubIconOnClickListener(OnClickListener listener) {
        leftSubIconView.setOnClickListener(listener);
    }

    /**
     * 左边文字
     *
     * @param text 文字
     */
    public void setLeftText(CharSequence text) {
        leftContainer.setVisibility(VISIBLE);
        leftTextButton.setVisibility(VISIBLE);
        leftIconView.setVisibility(GONE);
        leftTextButton.setText(text);
    }

    /**
     * 左边文字是否加粗显示
     *
     * @param isTextBold true : 加粗显示
     */
    public void setLeftTextBold(boolean isTextBold) {
        if (isTextBold) {
            // defaultFromStyle returns the default font family, which replaces any custom typeface
            // set on the button.
            leftTextButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            leftTextButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 左边文字颜色
     *
     * @param firstColor 颜色
     */
    public void setLeftTextColor(@ColorInt int firstColor) {
        // Goes through StateRadiusButton.setTextColor, which sets all four states to this color;
        // call setLeftTextPressColor afterwards to get a different pressed color.
        leftTextButton.setTextColor(firstColor);
    }

    /**
     * 左边文字点击时的颜色
     *
     * @param firstPressColor 颜色
     */
    public void setLeftTextPressColor(@ColorInt int firstPressColor) {
        // Changes only the pressed and selected text color.
        leftTextButton.setPressedTextColor(firstPressColor);
    }

    /**
     * 左边文字大小
     *
     * @param textSize 大小
     */
    public void setLeftTextSize(float textSize) {
        // TextView.setTextSize(float) takes sp units.
        leftTextButton.setTextSize(textSize);
    }

    /**
     * 右边图标
     *
     * @param iconId 图标
     */
    @Override
    public void setRightIcon(int iconId) {
        // As on the left side, the icon replaces the text button, which stays hidden until
        // setRightText runs.
        rightContainer.setVisibility(VISIBLE);
        rightTextButton.setVisibility(GONE);
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setImageResource(iconId);
    }

    /**
     * 右边图标 Enable
     *
     * @param enable true 可用
     */
    public void setRightIconEnable(boolean enable) {
        // Only the enabled flag changes; how a disabled icon looks depends on its drawable.
        rightIconView.setEnabled(enable);
    }

    /**
     * 右边文字
     *
     * @param text CharSequence
     */
    @Override
    public void setRightText(CharSequence text) {
        rightContainer.setVisibility(VISIBLE);
        rightTextButton.setVisibility(VISIBLE);
        rightIconView.setVisibility(GONE);
        rightTextButton.setText(text);
    }

    /**
     * 右边文字是否加粗显示
     *
     * @param isTextBold true : 加粗显示
     */
    public void setRightTextBold(boolean isTextBold) {
        if (isTextBold) {
            rightTextButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            rightTextButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 右边文字颜色
     *
     * @param firstColor 颜色
     */
    public void setRightTextColor(@ColorInt int firstColor) {
        // Sets every state of the right text to this color, as on the left side.
        rightTextButton.setTextColor(firstColor);
    }

    /**
     * 右边文字 Enable
     *
     * @param enable textEnable
     */
    public void setRightTextEnable(boolean enable) {
        // While disabled, the button draws its disabled background, stroke and text color.
        rightTextButton.setEnabled(enable);
    }

    /**
     * 右边文字 Press  状态的颜色
     *
     * @param firstPressColor 颜色
     */
    public void setRightTextPressColor(@ColorInt int firstPressColor) {
        rightTextButton.setPressedTextColor(firstPressColor);
    }

    /**
     * 右边文字大小 sp
     *
     * @param textSize 文字大小
     */
    @Override
    public void setRightTextSize(float textSize) {
        rightTextButton.setTextSize(textSize);
    }

    /**
     * 标题栏背景颜色
     */
    public void setTitleBackgroundColor(@ColorInt int color) {
        // Calls the FrameLayout setBackgroundColor, which replaces the whole background with a
        // solid color.
        setBackgroundColor(color);
    }

    /**
     * 标题栏高度 dp
     *
     * @param dp 高度
     */
    @Override
    public void setTitleBarHeight(int dp) {
        // Needs layout params that already exist, given by the parent or the layout. The dp value
        // goes through DensityUtils.dp2px to get the pixel height set here.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = DensityUtils.dp2px(getContext(), dp);
        // Setting the params again requests a new layout with the new height.
        setLayoutParams(params);
    }

    /**
     * 标题栏文字更换为副标题，隐藏主标题
     *
     * @param text 小标题
     */
    public void setTitleSubText(CharSequence text) {
        titleContainer.setVisibility(View.VISIBLE);
        // The main title and the subtitle exclude each other, and setTitleText reverses this.
        titleView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(text);
    }

    /**
     * 标题栏文字
     *
     * @param text 标题
     */
    @Override
    public void setTitleText(CharSequence text) {
        titleContainer.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.GONE);
        titleView.setText(text);
    }

    /**
     * 标题文字颜色
     *
     * @param color 颜色
     */
    public void setTitleTextColor(@ColorInt int color) {
        // Applies to the main title only; the subtitle keeps its own color.
        titleView.setTextColor(color);
    }

    /**
     * 标题栏文字大小
     *
     * @param textSize sp
     */
    @Override
    public void setTitleTextSize(float textSize) {
        // Sized in sp and applied only to the main title, not to the subtitle.
        titleView.setTextSize(textSize);
    }

}
