/*
 * A horizontal dial for picking a rotation angle from -180 to 180 degrees, with 121 ticks three
 * degrees apart scrolling under a fixed centre indicator. The current degree is derived entirely
 * from scrollOffset, the pixel distance from the -180 tick to the view's centre. refresh(), run
 * from onSizeChanged, sets tickSpacing to a 24th of the width, recentres on 0 and rebuilds the
 * indicator path and the edge shadows that drawing depends on. Drags go through GestureDetector to
 * ScrollListener, which moves and snaps the offset, vibrates on 15-degree marks and reports start,
 * change and end to the RotateListener.
 */
package com.ixsatix.module.tools.base.photoedit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.VibrateUtils;
import com.ixsatix.module.tools.base.R;

/**
 * 刻度尺
 */
public class RotateRuleView extends View {

    /**
     * 画笔
     */
    private final Paint tickPaint = new Paint();

    /**
     * 文字画笔
     */
    private final Paint textPaint = new Paint();

    /**
     * 指示器
     */
    private final Path indicatorPath = new Path();

    /**
     * 文字边界
     */
    private final Rect textBounds = new Rect();

    /**
     * 手势
     */
    private GestureDetector gestureDetector;

    /**
     * 监听
     */
    private RotateListener callback;

    /**
     * 高亮颜色
     */
    private int primaryColor;

    /**
     * 普通颜色
     */
    private int secondaryColor;

    /**
     * 刻度间距
     */
    private float tickSpacing;

    /**
     * 滚动偏移
     */
    private float scrollOffset;

    /**
     * 顶部间距
     */
    private float topPadding;

    /**
     * 文字与刻度间距
     */
    private float textSpacing;

    /**
     * 刻度宽度
     */
    private float tickWidth;

    /**
     * 指示器高度
     */
    private float indicatorHeight;

    /**
     * 标尺高度
     */
    private float majorTickHeight;

    /**
     * 小标尺高度
     */
    private float minorTickHeight;

    /**
     * 中线与指示器间距
     */
    private float bottomGap;

    /**
     * 底部间距
     */
    private float bottomPadding;

    /**
     * 指示器宽度
     */
    private float indicatorWidth;

    /**
     * 指示器提示高度
     */
    private float indicatorTipHeight;

    /**
     * 是否正在滚动
     */
    private boolean scrolling;

    /**
     * 左侧阴影
     */
    private GradientDrawable leftShadow;

    /**
     * 右侧阴影
     */
    private GradientDrawable rightShadow;

    /**
     * Every constructor runs init(), which prepares only size-independent state; everything
     * derived from the width waits for refresh().
     */
    public RotateRuleView(Context context) {
        super(context);
        init();
    }

    public RotateRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotateRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * dip转px
     *
     * @param dip dip
     * @return px
     */
    private float dpToPx(float dip) {
        return DensityUtils.dpToPx(getContext(), dip);
    }

    /**
     * 绘制刻度
     *
     * @param canvas 画板
     */
    private void drawTicks(Canvas canvas) {
        // Vertical layout from the top: labels, textSpacing, a ruler band indicatorHeight tall,
        // bottomGap, then the triangle; major and minor ticks share the band's bottom edge, so a
        // major tick starts 26dp - 22dp below rulerTop.
        float rulerTop = getRulerTop();
        float majorTickTop = rulerTop + (indicatorHeight - majorTickHeight);
        float minorTickTop = majorTickHeight - minorTickHeight + majorTickTop;
        // ascent() is negative, so subtracting it sets the label baseline where the tops of the
        // glyphs sit at topPadding.
        float numberY = topPadding - textPaint.ascent();
        float x = getLeftEdgeX();
        // Three ticks of margin on each side keep labels that are partly off-screen drawn while
        // they scroll in.
        float offset = 3 * tickSpacing;
        // left..right is the span between the centre and the 0 tick, and the ends swap when the
        // degree is positive: with tickSpacing 45 on a 1080 px view at 30 degrees, the 0 tick is
        // at x 90, so 90..540 is highlighted. getCurrentDegree also snaps scrollOffset.
        boolean leftGreater = getCurrentDegree() > 0;
        float centerX = getWidth() / 2.0f;
        float rightX = degreeToX(0);
        float left = leftGreater ? rightX : centerX;
        float right = leftGreater ? centerX : rightX;
        // 360，分割为120个块，每个3度
        for (int i = 0; i < 121; i++) {
            float dx = tickWidth / 2;
            float tickLeft = x - dx;
            float tickRight = x + dx;
            // 只绘制可见范围内的刻度
            if (tickLeft <= getWidth() + offset && tickRight >= -offset) {
                // Tick i stands for i * 3 - 180 degrees, so i = 60 is 0 and i = 120 is 180.
                int degree = i * 3 - 180;
                // 0度以及当前角度与0度之间的刻度高亮
                if (degree == 0 || x >= left && x <= right) {
                    tickPaint.setColor(primaryColor);
                } else {
                    tickPaint.setColor(secondaryColor);
                }
                // Every fifth tick (15 degrees) gets a label and the taller bar; textPaint keeps
                // secondaryColor, so only the bars are highlighted.
                if (degree % 15 == 0) {
                    String text = String.valueOf(degree);
                    canvas.drawText(text, x, numberY, textPaint);
                    canvas.drawRect(tickLeft, majorTickTop, tickRight, majorTickTop + majorTickHeight, tickPaint);
                } else {
                    canvas.drawRect(tickLeft, minorTickTop, tickRight, minorTickTop + minorTickHeight, tickPaint);
                }
            }
            x += tickSpacing;
        }
    }

    /**
     * 每隔15度，吸附一回
     *
     * @param scroll 滚动
     * @return 最终滚动值
     */
    private float snapScroll(float scroll) {
        // Clamping to 0..120 * tickSpacing keeps the dial within -180..180 degrees before
        // snapping.
        float min = getMinScrollValue();
        float max = getMaxScrollValue();
        if (scroll < min) {
            scroll = min;
        } else if (scroll > max) {
            scroll = max;
        }
        // snapInterval is 15 degrees in pixels, 5 * tickSpacing. With tickSpacing 45 it is 225, so
        // 451 (remainder 1) and 449 (remainder 224 >= 223) both become 450, i.e. -150 degrees.
        // Other offsets pass through unchanged, and the 2 px tolerance does not scale with width.
        double snapInterval = 15.0f / (3.0f / tickSpacing);
        double remainder = scroll % snapInterval;
        int times = (int) (scroll / snapInterval);
        if (remainder <= 2) {
            scroll = (float) (snapInterval * (times));
        } else if (remainder >= snapInterval - 2) {
            scroll = (float) (snapInterval * (times + 1));
        }
        return scroll;
    }

    /**
     * None of these read the view size, which is still 0 during construction.
     */
    private void init() {
        initDimens();
        initPaints();
        initDrawables();
        initGesture();
    }

    /**
     * 绘制指示器
     *
     * @param canvas 画板
     */
    private void drawIndicator(Canvas canvas) {
        // 绘制中心线
        tickPaint.setColor(primaryColor);
        // The centre line spans the ruler band at the horizontal middle, the point
        // getCurrentDegree measures against.
        float left = getWidth() / 2.0f - tickWidth / 2;
        float top = getRulerTop();
        float right = left + tickWidth;
        float bottom = top + indicatorHeight;
        canvas.drawRect(left, top, right, bottom, tickPaint);
        // 绘制指示器
        canvas.drawPath(indicatorPath, tickPaint);
    }

    /**
     * 角度转距离
     *
     * @param degree 角度
     * @return 距离
     */
    private float degreeToScroll(float degree) {
        // Inverse of getCurrentDegree: pixels = (degree + 180) * tickSpacing / 3, so 0 degrees at
        // tickSpacing 45 gives 2700 before clamping and snapping.
        float scroll = (degree + 180) / (3.0f / tickSpacing);
        return snapScroll(scroll);
    }

    /**
     * 初始化背景
     */
    private void initDrawables() {
        // 左侧阴影
        int whiteA = getContext().getResources().getColor(R.color.white_a);
        int transparent = getContext().getResources().getColor(android.R.color.transparent);
        // Each shadow is opaque white_a at its outer edge and transparent toward the middle;
        // bounds come later from updateShadowBounds because they need the size.
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{whiteA, transparent});
        // 右侧阴影
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{transparent, whiteA});
    }

    /**
     * 绘制阴影
     *
     * @param canvas 画板
     */
    private void drawShadows(Canvas canvas) {
        // Drawn last in onDraw, so the fade covers ticks and labels near both edges.
        leftShadow.draw(canvas);
        rightShadow.draw(canvas);
    }

    /**
     * 角度转X轴
     *
     * @param degree 角度
     * @return X轴距离
     */
    private float degreeToX(float degree) {
        // Screen x of any degree under the current scroll; drawTicks uses degreeToX(0) to find the
        // zero tick.
        float x = getLeftEdgeX();
        degree += 180;
        return x + degree * (tickSpacing / 3.0f);
    }

    /**
     * 初始化尺寸
     */
    private void initDimens() {
        // Vertical sizes in px; onMeasure adds them up, so changing any of them changes the view's
        // height.
        topPadding = dpToPx(11);
        textSpacing = dpToPx(10);
        tickWidth = dpToPx(2);
        indicatorHeight = dpToPx(26);
        majorTickHeight = dpToPx(22);
        minorTickHeight = dpToPx(19);
        bottomGap = dpToPx(5);
        bottomPadding = dpToPx(11);
        indicatorWidth = dpToPx(12);
        indicatorTipHeight = dpToPx(9);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        primaryColor = getContext().getResources().getColor(R.color.black_232a34);
        secondaryColor = getContext().getResources().getColor(R.color.black_c);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(secondaryColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dpToPx(12));
        // With centre alignment, drawText can use the tick's x directly as the label's middle.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(secondaryColor);
    }

    /**
     * 初始化手势
     */
    private void initGesture() {
        gestureDetector = new GestureDetector(getContext(), new ScrollListener());
    }

    /**
     * 构建指示器
     */
    private void buildIndicatorPath() {
        // Draws an upward triangle: its apex sits at the centre on getIndicatorBottom(), and its
        // base is indicatorWidth wide and indicatorTipHeight lower. Because it uses the width,
        // refresh() rebuilds it.
        int width = getWidth();
        indicatorPath.reset();
        float top = getIndicatorBottom();
        indicatorPath.moveTo(width / 2.0f, top);
        top += indicatorTipHeight;
        indicatorPath.lineTo(width / 2.0f - indicatorWidth / 2, top);
        indicatorPath.lineTo(width / 2.0f + indicatorWidth / 2, top);
        indicatorPath.close();
    }

    /**
     * 获取-180度刻度的X坐标
     *
     * @return X轴距离
     */
    private float getLeftEdgeX() {
        // The -180 tick sits scrollOffset pixels left of centre, so an offset of 0 puts -180 under
        // the indicator.
        return -scrollOffset + getWidth() / 2.0f;
    }

    /**
     * 获取最大滚动值
     *
     * @return 最大滚动值
     */
    private float getMaxScrollValue() {
        // 120 intervals of 3 degrees cover the full 360.
        return tickSpacing * 120;
    }

    /**
     * 获取最小滚动值
     *
     * @return 最小滚动值
     */
    private float getMinScrollValue() {
        return 0;
    }

    /**
     * 更新刻度尺刻度间隔
     */
    private void updateScale() {
        int width = getWidth();
        // 24 tick gaps fit across the width, 72 degrees in view; a 1080 px width gives 45 px per
        // tick.
        tickSpacing = width * 1.0f / 24;
        // Every size change returns the dial to 0 degrees, replacing any degree set earlier
        // through setCurrentDegree.
        scrollOffset = degreeToScroll(0);
    }

    /**
     * 获取文字高度
     *
     * @return 文字高度
     */
    private float getTextHeight() {
        // Uses the pixel height of a single digit rather than the font's line height, reusing
        // textBounds to avoid allocation.
        textPaint.getTextBounds("8", 0, 1, textBounds);
        return textBounds.height();
    }

    /**
     * 指示器底部
     *
     * @return 指示器底部
     */
    private float getIndicatorBottom() {
        return topPadding + getTextHeight() + textSpacing + indicatorHeight + bottomGap;
    }

    /**
     * 尺子顶部
     *
     * @return 尺子顶部
     */
    private float getRulerTop() {
        return topPadding + getTextHeight() + textSpacing;
    }

    private void updateShadowBounds() {
        // Each shadow covers five ticks (15 degrees) at its edge over the full height.
        int width = (int) (tickSpacing * 5);
        leftShadow.setBounds(0, 0, width, getHeight());
        rightShadow.setBounds(getWidth() - width, 0, getWidth(), getHeight());
    }

    /**
     * 更新内容
     */
    public void refresh() {
        // Scale comes first because the path and shadow bounds depend on the width-derived values.
        updateScale();
        buildIndicatorPath();
        updateShadowBounds();
        invalidate();
    }

    /**
     * 获取当前角度
     *
     * @return 角度
     */
    public float getCurrentDegree() {
        // Stores the snapped offset, then maps it to degrees as -180 + scrollOffset * 3 /
        // tickSpacing; 2700 px at 45 px per tick gives 0.
        scrollOffset = snapScroll(scrollOffset);
        float offset = -180;
        offset += (3.0f / tickSpacing) * scrollOffset;
        return offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint order: ticks, then the indicator over them, then the edge shadows on top.
        drawTicks(canvas);
        drawIndicator(canvas);
        drawShadows(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed by content (text, gaps, band, triangle and bottom padding), whatever the
        // parent's height spec.
        int height = (int) (getIndicatorBottom() + indicatorTipHeight + bottomPadding);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture flowing here after ACTION_DOWN.
        // UP or CANCEL reports the snapped degree even after a tap with no scroll, when
        // onRotateStart was never sent.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
            if (callback != null) {
                callback.onRotateEnd(getCurrentDegree());
            }
        }
        return true;
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(RotateListener callback) {
        this.callback = callback;
    }

    /**
     * 设置当前角度
     *
     * @param degree 角度
     */
    public void setCurrentDegree(float degree) {
        // Clamps and snaps like a drag but sends no callback.
        scrollOffset = degreeToScroll(degree);
        invalidate();
    }

    /**
     * 手势监听
     */
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current one, so dragging left raises the
            // offset and the degree.
            float prevDegree = getCurrentDegree();
            float prevOffset = scrollOffset;
            scrollOffset += distanceX;
            scrollOffset = snapScroll(scrollOffset);
            float currentDegree = getCurrentDegree();
            // Vibrates only when the degree changed and landed on a 15-degree mark, which snapping
            // makes likely near labels.
            if (prevDegree != currentDegree && currentDegree % 15 == 0) {
                VibrateUtils.vibrate(IxsatixApplication.getContext(), 10L);
            }
            // onRotateStart fires once per gesture, before the first onRotate; onTouchEvent resets
            // the flag on UP or CANCEL.
            if (!scrolling) {
                scrolling = true;
                if (callback != null) {
                    callback.onRotateStart(currentDegree);
                }
            }
            // When clamped at either end, the offset does not move, so there is no onRotate and no
            // redraw; degreeDiff is in degrees, and isDrawHorizontal is always true here.
            if (prevOffset != scrollOffset) {
                if (callback != null) {
                    callback.onRotate(currentDegree, currentDegree - prevDegree, true);
                }
                invalidate();
            }
            return true;
        }
    }
}
