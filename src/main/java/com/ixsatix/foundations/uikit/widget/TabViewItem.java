/*
 * Builds a horizontal, centered row that holds an icon and then a text label, both set up from the
 * TabViewItem styled attributes when the view is created. The three constructors chain into
 * initViews. It reads every attribute once, recycles the TypedArray, and then creates and adds the
 * ImageView before the TextView, so the icon always sits to the left of the label. After
 * construction only the label text can change, through setText.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatix.foundations.uikit.R;

public class TabViewItem extends LinearLayout {
    // 图标控件
    private ImageView iconView;
    // 标题控件
    private TextView titleView;

    public TabViewItem(Context context) {
        this(context, null);
    }

    public TabViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 加载我们的视图控件   初始化成员变量
        initViews(context, attrs);
    }

    // 获取手机上像素的密度，转换TextSize
    private float getScaledDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.scaledDensity;
    }

    private void initLayout() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // 1.使用attrs读取我们的自定义属性   icon  marginLeft    text  textColor  textSize background
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabViewItem);
        Drawable icon = typedArray.getDrawable(R.styleable.TabViewItem_android_icon);
        // getDimension returns values already converted to pixels, and returns 0 when the
        // attribute is absent.
        float margin_left = typedArray.getDimension(R.styleable.TabViewItem_margin_left, 0);

        String text = typedArray.getString(R.styleable.TabViewItem_android_text);
        int textColor = typedArray.getColor(R.styleable.TabViewItem_android_textColor, 0);
        float textSize = typedArray.getDimension(R.styleable.TabViewItem_android_textSize, 0);

        Drawable background = typedArray.getDrawable(R.styleable.TabViewItem_android_background);
        // 读取我们的图标的宽、高
        float iconWidth = typedArray.getDimension(R.styleable.TabViewItem_iconWidth, 0);
        float iconHeight = typedArray.getDimension(R.styleable.TabViewItem_iconHeight, 0);
        // 最后要回收
        typedArray.recycle();
        // 判断一下如果用户没有设置宽高的话
        if (iconWidth == 0 && icon != null) {
            // A width or height of zero falls back to the drawable's intrinsic size, so the icon
            // view matches the image unless the XML sizes it. This path reads icon directly.
            iconWidth = icon.getIntrinsicWidth();
        }
        if (iconHeight == 0 && icon != null) {
            iconHeight = icon.getIntrinsicHeight();
        }
        // 2.把自定义属性获取到的值  设置给  相应的控件使用

        // 设置背景给自身
        setBackgroundDrawable(background);
        // 设置布局
        initLayout();

        // 添加图标
        // 给图标设置宽高
        LayoutParams layoutParams = new LayoutParams((int) iconWidth, (int) iconHeight);
        iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        addView(iconView, layoutParams);

        // 添加标题
        titleView = new TextView(context);
        titleView.setText(text);
        // 设置字体大小
        titleView.setTextSize(textSize / getScaledDensity(context));
        // 设置字体颜色
        titleView.setTextColor(textColor);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 设置距离左侧的margin
        titleParams.setMargins((int) margin_left, 0, 0, 0);
        addView(titleView, titleParams);
    }

    /**
     * titleView is created in every constructor, so this can be called at any time after
     * construction. It replaces only the label text.
     */
    public void setText(String text) {
        titleView.setText(text);
    }
}
