package com.evrinia.daydaytobusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children left to right and wraps when the next child, with its margins, would pass the
 * width minus padding. Every child must carry MarginLayoutParams.
 */
public class FlowLayout extends ViewGroup {
    //record child views by line
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    //record max height by line
    private List<Integer> lineHeights = new ArrayList<Integer>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Required because onMeasure and onLayout cast each child's params to MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Line caches are rebuilt on every pass, since children or width may have changed.
        lineViews.clear();
        lineHeights.clear();
        //record width of this line
        int lineWidth = 0;
        //record max height of this line
        int lineHeight = 0;
        //line views
        List<View> singleLineView = new ArrayList<View>();
        int width = getWidth();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cW = child.getMeasuredWidth();
            int cH = child.getMeasuredHeight();
            //if width exceed the flowlayout(FlowLayout width) start new line
            //  to layout other views
            if (cW + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                //record this line max height
                lineHeights.add(lineHeight);
                lineViews.add(singleLineView);
                //reset info for next line layout
                lineHeight = cH + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                //the first view of new line
                singleLineView = new ArrayList<View>();
            }
            //after filter, this place record all view of one line to
            // help to layout the views
            lineWidth += cW + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cH + lp.topMargin + lp.bottomMargin);
            singleLineView.add(child);
        }
        //cache the last line info
        lineHeights.add(lineHeight);
        lineViews.add(singleLineView);
        //layout each line
        int curLeft = getPaddingLeft();
        int curTop = getPaddingTop();
        int lineSize = lineViews.size();
        for (int i = 0; i < lineSize; i++) {
            List<View> singleLine = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            for (int j = 0; j < singleLine.size(); j++) {
                View child = singleLine.get(j);
                // GONE children are skipped when placed but still took part in line breaking
                // above.
                if (child.getVisibility() == View.GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = curLeft + lp.leftMargin;
                int tc = curTop + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                //invoke child rect layout
                child.layout(lc, tc, rc, bc);
                curLeft += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            //initialize
            curLeft = getPaddingLeft();
            curTop += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();

        int lineWidth = 0;//record width of a single line
        int lineHeight = 0;//record height of a single line
        int totalWidth = 0;//record all width of this flowlayout
        int totalHeight = 0;//record all height of this flowlayout
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            //measure each child
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //get child width and height
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int curLineWidth = lineWidth + cWidth;
            //start new line
            if (curLineWidth > width - getPaddingLeft() - getPaddingRight()) {
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
                //initialize for new line
                lineHeight = cHeight;
                lineWidth = cWidth;
            } else { //not exceed flowlayout width
                lineHeight = Math.max(lineHeight, cHeight);
                lineWidth = curLineWidth;
            }
            // The final line is flushed on the last child. With no children, both totals stay 0
            // and only padding remains.
            if (i == childCount - 1) {
                totalWidth = Math.max(lineWidth, totalWidth);
                totalHeight += lineHeight;
            }
        }
        // AT_MOST and UNSPECIFIED take the content size plus padding. Only EXACTLY keeps the given
        // size.
        if (widthMode != MeasureSpec.EXACTLY)
            width = totalWidth + getPaddingLeft() + getPaddingRight();
        height = heightMode == MeasureSpec.EXACTLY ? height : totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
