/*
 * Reserves a gap after every item of a RecyclerView and paints a divider drawable into it, with
 * separate insets on each side. When orientation is 0 the gap is on the right of each item and
 * holds a vertical bar. Any other value puts it below each item and draws a horizontal bar.
 * getItemOffsets sizes the gap and onDraw fills it, so both must use the same inset and size
 * fields to stay aligned.
 */
package com.ixsatix.foundations.uikit.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Divider，支持上下左右间距
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private Drawable divider;
    /**
     * divider的尺寸
     */
    private int dividerWidth, dividerHeight;
    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    /**
     * recyclerview 滚动方向，0 为水平
     */
    private int orientation;

    public RecyclerViewDivider() {
    }

    /**
     * Sets the item offsets
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: leftInset 8, dividerWidth 2 and rightInset 8 give an 18 px gap after each item.
        // The gap is reserved even when divider is null.
        if (orientation == 0) {
            outRect.set(0, 0, leftInset + dividerWidth + rightInset, 0);
        } else {
            outRect.set(0, 0, 0, topInset + dividerHeight + bottomInset);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // With no drawable, nothing is drawn, but the gaps from getItemOffsets remain.
        if (divider == null) {
            return;
        }
        if (orientation == 0) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a vertical bar after each visible child. It starts past the child's right edge, right
     * margin and leftInset, and is dividerWidth wide. It runs from the parent's top padding plus
     * topInset to its bottom padding minus bottomInset.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = (parent.getPaddingTop() + topInset);
        int bottom = (parent.getHeight() - parent.getPaddingBottom() - bottomInset);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin + leftInset;
            final int right = dividerWidth + left;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }


    /**
     * Draws a horizontal bar below each visible child. It starts past the child's bottom edge,
     * bottom margin and topInset, and is dividerHeight high. It spans from the parent's left
     * padding plus leftInset to its right padding minus rightInset.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin + topInset;
            final int bottom = dividerHeight + top;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }


}
