/*
 * Draws a filled rounded pill behind the tab title of a pager navigator, sized from the title's
 * reported content bounds. The navigator first hands over tab positions through
 * onPositionDataProvide. Each onPageScrolled call then recomputes the rectangle, sliding its left
 * and right edges linearly toward the next tab by the scroll offset. It also sets the corner
 * radius and invalidates, so onDraw repaints it.
 */
package com.ixsatix.video.clip.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.uikit.magicindicator.FragmentContainerHelper;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class MusicTabTitleIndicator extends View implements IPagerIndicator {
    private Paint paint;

    private final int fillColor = Color.parseColor("#EDEFF3");
    private final Interpolator startInterpolator = new LinearInterpolator();
    private final Interpolator endInterpolator = new LinearInterpolator();

    private final RectF rect = new RectF();

    /**
     * 内容上下、左右间距
     */
    private int startPosition, endPosition;

    private float radius;

    private List<PositionData> positionData;

    public MusicTabTitleIndicator(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Per the math in onPageScrolled, startPosition pads top and bottom (4dp) and
        // endPosition pads left and right (10dp).
        startPosition = DensityUtils.dpToPx(context, 4);
        endPosition = DensityUtils.dpToPx(context, 10);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Until position data arrives, scrolling is ignored and the rect stays all zeros, so
        // onDraw paints nothing visible.
        if (positionData == null || positionData.isEmpty()) {
            return;
        }
        // 计算矩形
        PositionData current = FragmentContainerHelper.getImitativePositionData(positionData, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(positionData, position + 1);

        // Moves by the offset share of the gap to the next tab; e.g. content left 100, next 200,
        // offset 0.5, endPosition 10 gives 100 - 10 + 50 = 140.
        rect.left = current.mContentLeft - endPosition + (next.mContentLeft - current.mContentLeft) * endInterpolator.getInterpolation(positionOffset);
        // Top and bottom come only from the current tab, so the pill's height does not animate
        // during a scroll.
        rect.top = current.mContentTop - startPosition;
        // The right edge mirrors the left using the next tab's right: right 150, next 260, offset
        // 0.5 and endPosition 10 give 150 + 10 + 55 = 215.
        rect.right = current.mContentRight + endPosition + (next.mContentRight - current.mContentRight) * startInterpolator.getInterpolation(positionOffset);
        rect.bottom = current.mContentBottom + startPosition;

        // A radius of half the height makes both ends fully round.
        radius = rect.height() / 2F;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionData = dataList;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Because the color is set on every draw, a color changed through getPaint() is
        // overwritten.
        paint.setColor(fillColor);
        canvas.drawRoundRect(rect, radius, radius, paint);

    }
}
