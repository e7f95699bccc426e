/*
 * A view whose setSelection scrolls by whole view widths instead of selecting an item. Position 3
 * in a 400 px wide view scrolls to x 1200, clamped between 0 and childCount * width.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollHListView extends HListView {
    public ScrollHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按整页宽度滚动到指定位置，滚动距离限制在 [0, childCount * width] 之间
     */
    @Override
    public void setSelection(int position) {
        int x = position * getWidth();
        int childCount = getChildCount();
        int maxX = childCount * getWidth();
        if (x <= 0) {
            x = 0;
        }

        if (x > maxX) {
            x = maxX;
        }
        scrollToX(x);
    }

}
