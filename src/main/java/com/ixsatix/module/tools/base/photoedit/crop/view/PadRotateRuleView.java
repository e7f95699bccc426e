/*
 * Draws a scrollable angle ruler from -180 to 180 degrees, with a tick every 3 degrees, a fixed
 * centre indicator marking the current angle and faded ends, and reports drags as rotation
 * changes. All positions come from two values: tickSpacing, a twenty-fourth of the long side
 * recomputed on every size change, and scrollOffset, the pixel distance the -180 tick has moved
 * before the centre. Touch events go to a GestureDetector whose scroll listener shifts
 * scrollOffset and calls the listener's start and rotate hooks; finger up or cancel ends the
 * rotation. The horizontal flag starts false and nothing here assigns it, so the vertical layout
 * is the one used.
 */
package com.ixsatix.module.tools.base.photoedit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.tools.base.R;

public class PadRotateRuleView extends View {

	public PadRotateRuleView(Context context) {
		super(context);
		initViews();
	}

	public PadRotateRuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PadRotateRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

    /**
     * Pixels the -180 tick sits before the centre, kept within 0 to 120 tick spacings, so 0 means
     * -180 and the maximum means 180.
     */
    private float scrollOffset;
    /**
     * Pixels between neighbouring 3-degree ticks; zero until the first size change.
     */
    private float tickSpacing;
    /**
     * Degree restored after each rescale; also holds a value set before layout, when no spacing
     * exists yet.
     */
    private float lastDegree;

    private final Paint tickPaint = new Paint();
    private final Paint textPaint = new Paint();

    private GradientDrawable bottomGradient;
    private GradientDrawable topGradient;

    private GestureDetector gestureDetector;

    private int majorTickColor;
    private int minorTickColor;

    /**
     * Across the ruler, from the edge inwards: text padding, label column, gap, tick area of
     * rulerOffset, end gap, then the arrow.
     */
    private float textPadding;
    private float gap;

    private float rulerOffset;

    private float tickWidth;
    private float majorTickLength;
    private float minorTickLength;

    private float endGap;
    /**
     * Added only to the measured cross size, after the arrow.
     */
    private float startOffset;

    private final Path arrowPath = new Path();
    private float arrowWidth;
    private float arrowHeight;

    /**
     * Optional; every call site checks it for null.
     */
    private RotateListener callback;
    /**
     * Set by the first scroll event of a gesture so onRotateStart fires once per gesture, and
     * cleared on finger up or cancel.
     */
    private boolean scrolling;
    private boolean horizontal = false;

    /**
     * Scratch rect reused by the text measuring helpers so drawing does not allocate.
     */
    private final Rect textBounds = new Rect();

    private void initViews() {
        initDimensions();
        initPaints();
        initGradients();
        initGestureDetector();
    }

    /**
     * The divisor is degrees per pixel, so with tickSpacing 20, 0 degrees gives 180 / 0.15 = 1200
     * and 200 degrees clamps to 2400, which is 180. Before layout tickSpacing is 0, the divisor is
     * infinite and the result clamps to 0.
     */
    private float degreeToScroll(float degree) {
        float maxDegree = 3.0f / tickSpacing;
        return clampScroll((degree + 180) / maxDegree);
    }

    /**
     * With width 480 (spacing 20), 30 degrees set and 0 asked, the ruler start is 240 - 1400 =
     * -1160 and the result is -1160 + 180 * 20 / 3 = 40.
     */
    private float degreeToPosition(float degree) {
        float rulerPos = horizontal ? getLeftEdgeX() : getTopEdgeY();
        return rulerPos + (degree + 180f) * (tickSpacing / 3f);
    }


    private float dpToPx(float dp) {
        return DensityUtils.dpToPx(getContext(), dp);
    }


	/**
	 * The view centre minus the scroll gives the -180 tick's coordinate, which keeps the current
	 * degree under the centre.
	 */
	private float getTopEdgeY() {
		return getHeight() / 2f - scrollOffset;
	}

	private float getLeftEdgeX() {
		return getWidth() / 2f - scrollOffset;
	}

    private void initDimensions() {
        textPadding = dpToPx(1.125f);
        gap = dpToPx(7.5f);

        tickWidth = dpToPx(1.5f);
        rulerOffset = dpToPx(19.5f);
        majorTickLength = dpToPx(16.5f);
        minorTickLength = dpToPx(14.25f);

        endGap = dpToPx(3.75f);
        startOffset = dpToPx(0f);

        arrowWidth = dpToPx(9f);
        arrowHeight = dpToPx(6.75f);
    }

    private void initPaints() {

        majorTickColor = getContext().getResources().getColor(R.color.white);
        minorTickColor = Color.parseColor("#4CFFFFFF");

        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setColor(minorTickColor);
        tickPaint.setStyle(Paint.Style.FILL);

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(dpToPx(10.5f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(minorTickColor);
    }

    private void initGradients() {

        int bottomColor = getContext().getResources().getColor(R.color.black);
        int topColor = getContext().getResources().getColor(android.R.color.transparent);
        GradientDrawable.Orientation orientation = horizontal ? GradientDrawable.Orientation.LEFT_RIGHT :
                GradientDrawable.Orientation.TOP_BOTTOM;
        topGradient = new GradientDrawable(orientation, new int[]{bottomColor, topColor});
        bottomGradient = new GradientDrawable(orientation, new int[]{topColor, bottomColor});
    }

    private void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(), new ScrollListener());
    }

    private float clampScroll(float value) {
        float min = getMinScrollValue();
        float max = getMaxScrollValue();
        return value < min ? min : Math.min(value, max);
    }

    /**
     * 120 spacings of 3 degrees cover the full 360-degree span.
     */
    private float getMaxScrollValue() {
        return tickSpacing * 120;
    }

    private float getMinScrollValue() {
        return 0;
    }

    /**
     * Size across the ruler without the arrow; also the coordinate of the arrow's tip.
     */
    private float contentSize() {
        float length;
        if (horizontal) {
            length = textHeight();
        } else {
            length = textWidth();
        }
        return textPadding + length + gap + rulerOffset + endGap;
    }

    /**
     * Where the tick area begins, just past the label column.
     */
    private float tickStart() {
        float length;
        if (horizontal) {
            length = textHeight();
        } else {
            length = textWidth();
        }
        return textPadding + length + gap;
    }

    /**
     * The triangle's tip touches the end of the content at the view centre and its base lies
     * arrowHeight further out, so it points at the ruler; it needs the view size, so refresh
     * rebuilds it.
     */
    private void buildArrowPath() {
        arrowPath.reset();
        float size = contentSize();
        if (horizontal) {
            int width = getWidth();
            arrowPath.moveTo(width / 2f, size);
            arrowPath.lineTo(width / 2f - arrowWidth / 2f, size + arrowHeight);
            arrowPath.lineTo(width / 2f + arrowWidth / 2f, size + arrowHeight);
            arrowPath.close();
        } else {
            int height = getHeight();
            arrowPath.moveTo(size, height / 2f);
            arrowPath.lineTo(size + arrowHeight, height / 2f - arrowWidth / 2f);
            arrowPath.lineTo(size + arrowHeight, height / 2f + arrowWidth / 2f);
            arrowPath.close();
        }
    }

    /**
     * 24 tick spacings span the long side, so 72 degrees are visible at once. Every size change
     * keeps the current degree, or the degree set before the first layout.
     */
    private void updateScale() {
        // The degree is read only once a spacing exists; with spacing 0 the degree formula
        // multiplies 0 by infinity and gives NaN.
        if (tickSpacing > 0) {
            lastDegree = getCurrentDegree();
        }
        if (horizontal) {
            tickSpacing = getWidth() * 1f / 24f;
        } else {
            tickSpacing = getHeight() * 1f / 24f;
        }
        // Re-deriving the offset in the new scale keeps the same degree under the centre.
        scrollOffset = degreeToScroll(lastDegree);
    }

    private void updateGradientBounds() {
        // Each fade covers five spacings, 15 degrees of ruler, on the top and bottom strips.
        int gradientHeight = (int) (tickSpacing * 5);
        topGradient.setBounds(0, 0, getWidth(), gradientHeight);
        bottomGradient.setBounds(0, getHeight() - gradientHeight, getWidth(), getHeight());
    }

    /**
     * Label column width, measured from the sample "-90" in the label paint.
     */
    private float textWidth() {
        textPaint.getTextBounds("-90", 0, 3, textBounds);
        return textBounds.width();
    }

    /**
     * Label height from the sample "0", used as the column size in the horizontal layout.
     */
    private float textHeight() {
        textPaint.getTextBounds("0", 0, 1, textBounds);
        return textBounds.height();
    }

    public void refresh() {
        // Must run before updateGradientBounds, which reads the tickSpacing computed here.
        updateScale();
        buildArrowPath();
        updateGradientBounds();
        invalidate();
    }

    /**
     * Also clamps scrollOffset in place. Degrees per pixel is 3 / tickSpacing, so with spacing 20
     * and offset 1400 the result is -180 + 1400 * 0.15 = 30.
     */
    public float getCurrentDegree() {
        scrollOffset = clampScroll(scrollOffset);
        float degreesPerPixel = 3f / tickSpacing;
        return -180 + scrollOffset * degreesPerPixel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (horizontal) {
            drawHorizontalTicks(canvas);
        } else {
            drawVerticalTicks(canvas);
        }

        // Indicator after the ticks so it sits on top; gradients last so the fades cover
        // everything.
        drawIndicator(canvas);
        drawGradients(canvas);
    }

    private void drawGradients(Canvas canvas) {
        topGradient.draw(canvas);
        bottomGradient.draw(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        // Indicator and arrow share tickPaint, which the tick loop left with the last tick's
        // colour, so the bright colour is set here.
        tickPaint.setColor(majorTickColor);

        if (horizontal) {

            float left = getWidth() / 2f - tickWidth / 2;
            float top = tickStart();
            canvas.drawRect(left, top, left + tickWidth, top + rulerOffset, tickPaint);

        } else {

            // Axes are swapped: the bar lies across the ruler at the vertical centre, the full
            // rulerOffset long, so it reaches past the ends of the shorter ticks.
            int height = getHeight();
            float top = tickStart();
            float left = height / 2f - tickWidth / 2;
            canvas.drawRect(top, left, top + rulerOffset, left + tickWidth, tickPaint);
        }

        canvas.drawPath(arrowPath, tickPaint);
    }

    private void drawVerticalTicks(Canvas canvas) {

        // Major ticks start later than tickStart by their length difference and minor ticks later
        // still, so every tick ends at tickStart() + rulerOffset.
        float sY = tickStart() + (rulerOffset - majorTickLength);

        float eY = sY + (majorTickLength - minorTickLength);

        float startPos = getTopEdgeY();

        float visibleBuffer = tickSpacing * 3;

        // The bright span runs between the zero tick and the centre; a positive degree puts the
        // zero tick before the centre, so the bounds swap to keep start below end, e.g. at 30
        // degrees with spacing 20 the span is 40 to 240.
        boolean shouldChangeColor = getCurrentDegree() > 0;

        float zeroMark = getHeight() / 2f;
        float fifteenMark = degreeToPosition(0);

        float startHighlightThreshold = shouldChangeColor ? fifteenMark : zeroMark;
        float endHighlightThreshold = shouldChangeColor ? zeroMark : fifteenMark;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // 121 ticks, one every 3 degrees from -180 to 180
        for (int tickNumber = 0; tickNumber < 121; tickNumber++) {

            float leftEdge = startPos - tickWidth / 2;
            float rightEdge = startPos + tickWidth / 2;

            // Ticks more than three spacings outside the view are skipped, but the position still
            // advances so later ticks stay aligned.
            if (leftEdge > getHeight() + visibleBuffer ||
                    rightEdge < -visibleBuffer) {
                startPos += tickSpacing;
                continue;
            }

            // tickNumber 0 is -180 and 120 is 180.
            int degree = tickNumber * 3 - 180;

            String degreeText = String.valueOf(degree);

            boolean inRange = startPos >= startHighlightThreshold && startPos <= endHighlightThreshold;
            boolean isZeroTick = degree == 0;

            // The zero tick is bright even outside the span.
            tickPaint.setColor((inRange || isZeroTick) ? majorTickColor : minorTickColor);

            // Every fifth tick, a multiple of 15 degrees, is long and labelled.
            if (degree % 15 == 0) {

                // The label is centred in its column, and the baseline is placed so the font's
                // top-to-bottom box is centred on the tick.
                canvas.drawText(degreeText, textWidth() / 2f + textPadding,
                        startPos - fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2,
                        textPaint);

                canvas.drawRect(sY, leftEdge, sY + majorTickLength, rightEdge, tickPaint);
            } else {

                canvas.drawRect(eY, leftEdge, eY + minorTickLength, rightEdge, tickPaint);
            }

            startPos += tickSpacing;
        }
    }

    private void drawHorizontalTicks(Canvas canvas) {

        float sY = tickStart() + (rulerOffset - majorTickLength);
        float eY = sY + (majorTickLength - minorTickLength);

        float sx = getLeftEdgeX();

        float visibleBuffer = tickSpacing * 3;

        boolean shouldChangeColor = getCurrentDegree() > 0;

        float zeroMark = getWidth() / 2f;
        float fifteenMark = degreeToPosition(0);

        float startHighlightThreshold = shouldChangeColor ? fifteenMark : zeroMark;
        float endHighlightThreshold = shouldChangeColor ? zeroMark : fifteenMark;

        // 121 ticks, one every 3 degrees from -180 to 180
        for (int tickNumber = 0; tickNumber < 121; tickNumber++) {

            float leftEdge = sx - tickWidth / 2;
            float rightEdge = sx + tickWidth / 2;

            if (leftEdge > getWidth() + visibleBuffer ||
                    rightEdge < -visibleBuffer) {
                sx += tickSpacing;
                continue;
            }

            int degree = tickNumber * 3 - 180;
            String degreeText = String.valueOf(degree);
            boolean inRange = sx >= startHighlightThreshold && sx <= endHighlightThreshold;
            boolean isZeroTick = degree == 0;

            tickPaint.setColor((inRange || isZeroTick) ? majorTickColor : minorTickColor);

            if (degree % 15 == 0) {

                // ascent is negative, so the label's top sits textPadding from the top edge.
                canvas.drawText(degreeText, sx, textPadding - textPaint.ascent(), textPaint);

                canvas.drawRect(leftEdge, sY, rightEdge, sY + majorTickLength, tickPaint);
            } else {

                canvas.drawRect(leftEdge, eY, rightEdge, eY + minorTickLength, tickPaint);
            }

            sx += tickSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the cross axis is forced to the content plus arrow and start offset; the other spec
        // is left as received.
        if (horizontal) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (contentSize() + arrowHeight + startOffset),
                    MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (contentSize() + arrowHeight + startOffset),
                    MeasureSpec.EXACTLY);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change rescales the ticks, rebuilds the arrow and resizes the fades.
        refresh();
    }

    /**
     * Turns drag distances into scroll changes and rotation callbacks.
     */
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            float previousDegree = getCurrentDegree();
            float previousOffset = scrollOffset;

            if (horizontal) {
                // GestureDetector distances are the previous minus the current position, so
                // dragging toward the start raises the offset and brings higher degrees under the
                // centre.
                scrollOffset += distanceX;
            } else {
                scrollOffset += distanceY;
            }

			scrollOffset = clampScroll(scrollOffset);

            float currentDegree = getCurrentDegree();

            // The first event of a gesture fires onRotateStart, even if the offset is already at a
            // limit.
            if (!scrolling) {
                scrolling = true;
                if (callback != null)
                    callback.onRotateStart(currentDegree);
            }

            // At a limit the clamp leaves the offset unchanged, so neither onRotate nor a redraw
            // happens; the delta is in degrees since the previous event.
            if (previousOffset != scrollOffset) {

                if (callback != null)
                    callback.onRotate(currentDegree, currentDegree - previousDegree, true);

                invalidate();
            }

            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture stream coming; onRotateEnd fires on
        // each up or cancel whether or not a scroll happened.
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {

            scrolling = false;

            if (callback != null)
                callback.onRotateEnd(getCurrentDegree());
        }

        return true;
    }

    public void setCallback(RotateListener callback) {
        this.callback = callback;
    }

    /**
     * The degree is stored too, so a later size change restores it; before layout the offset
     * becomes 0 until refresh recomputes it, and no callback is called.
     */
    public void setCurrentDegree(float targetDegree) {
        lastDegree = targetDegree;
        scrollOffset = degreeToScroll(targetDegree);
        invalidate();
    }
}
