/*
 * A RelativeLayout that always measures as a square. It passes the width spec as the height spec,
 * so grid cells are as tall as they are wide.
 */
package com.ixsatix.module.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * 宽高相等的 RelativeLayout（高度取宽度），用于选图网格的格子
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are laid out within that square, so a 120-pixel-wide cell gives them 120 pixels
        // of height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
