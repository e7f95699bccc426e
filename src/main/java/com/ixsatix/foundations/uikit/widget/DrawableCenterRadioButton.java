/*
 * Shifts the whole canvas sideways before the default drawing, so that a left drawable and the
 * text end up centred together; with no left drawable the button draws unchanged.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 图标与文字一起居中的单选按钮：有左侧图标时，把图标和文字整体平移到按钮中央再绘制。
 */
public class DrawableCenterRadioButton extends AppCompatRadioButton {

    public DrawableCenterRadioButton(Context context) {
        super(context);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Measures the whole text as one run with the button's paint.
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Subtracting the left padding offsets the default drawing, which already starts
            // there; e.g. width 200, content 80 and padding 10 shift by 50.
            canvas.translate((getWidth() - contentWidth) / 2f - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
