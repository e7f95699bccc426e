/*
 * Custom view that strokes part of a rectangle's outline as a progress bar. The rectangle comes
 * from a ViewInfo, and the length drawn is curProgress times its perimeter. The path starts at the
 * top-left corner and runs clockwise along the top, right, bottom and left edges. The paint is a
 * 6dp anti-aliased blue stroke made once in initDrawing. A ViewInfo must be set before the first
 * draw because onDraw reads it unconditionally, and setCurProgress redraws only when the value
 * changes.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;

public class SquareProgress extends View {
    private Paint paint;
    private Path path;
    /**
     * Fraction of the perimeter to draw: 0 draws nothing and any value at or above 1.0 closes the
     * whole rectangle.
     */
    private double curProgress = 0.0;

    private ViewInfo viewInfo;

    public SquareProgress(Context context) {
        super(context);
        init();
    }


    public SquareProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SquareProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initDrawing();
    }

    private void initDrawing() {
        path = new Path();
        paint = new Paint();

        //变化进度条颜色和宽度
        int paintWidthDp = 6;
        float paintWidth = DensityUtils.dp2px(getContext(), paintWidthDp);

        //进度条颜色
        int paintColor = Color.BLUE;

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintWidth);
        paint.setColor(paintColor);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingLeft() + getPaddingRight();

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Without an exact size, the result is the suggested minimum plus padding, and under
            // AT_MOST it grows to the full offered size, so the view fills its parent's space.
            result = getSuggestedMinimumWidth() + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                // Use the larger of the suggested size and the AT_MOST value
                result = Math.max(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int padding = getPaddingBottom() + getPaddingTop();

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = getSuggestedMinimumHeight() + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                // Use the larger of the suggested size and the AT_MOST value
                result = Math.max(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int preX = (int) viewInfo.getLeft();
        int preY = (int) viewInfo.getTop();
        int afterX = (int) viewInfo.getRight();
        int afterY = (int) viewInfo.getTop();
        int nexttX = (int) viewInfo.getRight();
        int nextY = (int) viewInfo.getBottom();
        int lastX = (int) viewInfo.getLeft();
        int lastY = (int) viewInfo.getBottom();

        float rightWidth = nexttX - preX;
        float leftHeight = nextY - preY;
        // all is the perimeter. For a rectangle from (0,0) to (300,100), all is 800, so progress
        // 0.25 reaches x 200 on the top edge and 0.45 reaches y 60 on the right edge. Each branch
        // checks curProgress against the cumulative fraction at the end of each edge. Corner
        // coordinates are truncated to int first.
        float all = (rightWidth + leftHeight) * 2.0f;
        path.reset();
        path.moveTo(preX, preY);
        if (curProgress > 0) {
            if (curProgress < rightWidth / all) {
                // 上方进度
                path.lineTo((float) (preX + all * curProgress), preY);
            } else if (curProgress < (rightWidth + leftHeight) / all) {
                //右边进度
                path.lineTo(afterX, afterY);
                path.lineTo(afterX, (float) (preY + all * curProgress - rightWidth));
            } else if (curProgress < (rightWidth * 2.0f + leftHeight) / all) {
                //下边进度
                path.lineTo(afterX, afterY);
                path.lineTo(nexttX, nextY);
                // Distance travelled past the bottom-right corner is subtracted from the right
                // edge. In the example above, progress 0.6 gives 800 - 100 - 480 = 220.
                path.lineTo((float) (preX + all - leftHeight - all * curProgress), lastY);
            } else if (curProgress < 1.0) {
                //左边进度
                path.lineTo(afterX, afterY);
                path.lineTo(nexttX, nextY);
                path.lineTo(lastX, lastY);
                // Remaining distance to a full loop sets the height above the top. In the example,
                // progress 0.9 gives y = 800 - 720 = 80.
                path.lineTo(preX, (float) (preY + all - all * curProgress));
            } else if (curProgress >= 1.0) {
                //全部完成
                path.lineTo(afterX, afterY);
                path.lineTo(nexttX, nextY);
                path.lineTo(lastX, lastY);
                path.close();
            }
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setCurProgress(double newProgress) {
        // Invalidating only on a real change avoids redrawing when the same percentage is reported
        // repeatedly.
        if (curProgress != newProgress) {
            curProgress = newProgress;
            invalidate();
        }
    }

    public void setViewInfo(ViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }
}
