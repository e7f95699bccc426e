/*
 * Draws a hand-made horizontal slider: an inactive track extended past both ends, optional tick
 * labels below it, an active segment from the track's midpoint to a round thumb, and the thumb
 * itself. onLayout computes the travel's start and end points and creates the thumb once at the
 * stored progress. Touches that begin inside the thumb drag it along x, clamped to the travel, and
 * moveThumb turns its position into an integer progress from 0 to maxProgress for the listener.
 * setProgress moves the thumb from code without notifying anyone. onDraw reads the thumb without a
 * null check, so it relies on a layout pass having run first.
 */
package com.evrinia.module.mediaprocessor.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;

public class ScaleSeekBar extends View {
    private static final String TAG = ScaleSeekBar.class.getSimpleName();
    private Paint trackPaint;
    private Paint labelPaint;

    private int strokeWidth;
    private int labelOffset;
    private int labelSize;

    private OnSlideListener listener;
    private int maxProgress = 100;
    private int progress;
    private int activeColor, inactiveColor;
    private int trackExtension;
    private CharSequence[] tickLabels;
    private int thumbSize;

    public ScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unset dimension attributes default to 0 pixels and unset integers to 0.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scale_seek_bar);
        // 读取属性，未设置时使用默认值
        activeColor = a.getInt(3, context.getResources().getColor(com.ixsatix.ab.R.color.blue_2254F4));
        inactiveColor = a.getInt(0, context.getResources().getColor(com.ixsatix.video.R.color.black_40494F));
        progress = a.getInt(5, 0);
        strokeWidth = (int) a.getDimension(6, 0);
        labelOffset = (int) a.getDimension(1, 0);
        labelSize = (int) a.getDimension(2, 0);
        trackExtension = (int) a.getDimension(7, 0);
        thumbSize = (int) a.getDimension(8, 0);
        tickLabels = a.getTextArray(4);
        a.recycle();
        // 初始化画笔
        initPaints();
    }


    /**
     * Each array holds an x, y pair in view pixels. Start and end bound the thumb's travel, not
     * the drawn track, which reaches trackExtension further on both sides.
     */
    private int[] startPoint = new int[2];
    private int[] thumbPoint = new int[2];
    private int[] endPoint = new int[2];

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setStrokeWidth(4);
        trackPaint.setStrokeWidth(strokeWidth);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(inactiveColor);
        labelPaint.setTextSize(labelSize);
    }

    /**
     * Example with width 500, thumbSize 40, trackExtension 10 and strokeWidth 6: start is (34,
     * 26), end x is 500 - 34 - 4 = 462, and progress 0.5 puts thumbPoint x at 34 + 0.5 * 428 =
     * 248. The track line sits one radius plus one stroke width below the top edge, leaving room
     * above it for the thumb.
     */
    private void layoutThumb(float progress) {
        int measuredWidth = getMeasuredWidth();
        int radius = thumbSize / 2;
        startPoint[0] = radius + 4+ trackExtension;
        startPoint[1] = radius + strokeWidth;
        endPoint[0] = measuredWidth - startPoint[0] - 4;
        endPoint[1] = startPoint[1];
        thumbPoint[0] = startPoint[0] + (int) (progress * (endPoint[0] - startPoint[0]));
        thumbPoint[1] = startPoint[1];
        // The thumb is built only on the first layout; later layouts recompute the points but
        // leave an existing thumb where it was.
        if (thumb == null) {
            thumb = new Thumb(thumbPoint[0], thumbPoint[1], thumbSize, thumbSize);
        }
    }

    /**
     * dx is clamped so the thumb centre stays between start and end. With the centre at 450, end
     * at 462 and dx 30, dx becomes 12.
     */
    private void moveThumb(int dx) {
        if (thumb != null) {
            if (thumb.getCenterX() + dx > endPoint[0]) {
                dx = endPoint[0] - thumb.getCenterX();
            } else if (thumb.getCenterX() + dx < startPoint[0]) {
                dx = startPoint[0] - thumb.getCenterX();
            }
            thumb.offset(dx, 0);
            postInvalidate();

            // Progress is the thumb's share of the travel, scaled to maxProgress and truncated, so
            // 214 of 428 pixels gives 50. It is recomputed only when a listener is set, and the
            // listener hears only about changed values.
            int totalLength = endPoint[0] - startPoint[0];
            int moveLength = thumb.getCenterX() - startPoint[0];
            if (listener != null) {
                int temp = (int) ((float) maxProgress * moveLength / totalLength);
                if (progress != temp) {
                    progress = temp;
                    listener.onProgressChanged(maxProgress, progress);
                }
            }
        }
    }

    /**
     * Draws the labels and ticks first, then the full inactive track, then the active segment, and
     * the thumb last so it sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int totalLength = endPoint[0] - startPoint[0];

        if (tickLabels != null) {
            // Labels are spaced in equal integer steps over the travel, so five labels over 428
            // pixels sit 107 apart from start x. Each is centred on its tick by shifting left half
            // its measured width, and drawn below the track by labelOffset plus 10 plus the thumb
            // radius.
            int tickSpace = totalLength / (tickLabels.length - 1);
            int y = startPoint[1] + labelOffset + 10 + thumbSize / 2;
            for (int i = 0; i < tickLabels.length; i++) {
                String label = tickLabels[i].toString();
                int textLength = (int) (labelPaint.measureText(label) / 2);
                int px = startPoint[0] + i * tickSpace;
                //画刻度
                canvas.drawText(label, px - textLength, y, labelPaint);
                // The colour is reset before every line so each tick uses the inactive colour.
                trackPaint.setColor(inactiveColor);
                canvas.drawLine(px, startPoint[1] - 10, px, startPoint[1] + 10, trackPaint);
            }
        }
        trackPaint.setColor(inactiveColor);
        canvas.drawLine(startPoint[0] - trackExtension, startPoint[1], endPoint[0] + trackExtension, endPoint[1], trackPaint);

        trackPaint.setColor(activeColor);
        // The active colour runs from the middle of the travel to the thumb, so it grows left or
        // right of centre; with start 34 and travel 428 it begins at 248.
        canvas.drawLine(startPoint[0] + totalLength / 2, startPoint[1], thumb.getCenterX(), thumb.getCenterY(), trackPaint);

        thumb.draw(canvas);
    }

    private Thumb thumb;

    /**
     * The stored progress is read as a percentage of 100 here, so 50 places the thumb halfway
     * along the travel.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutThumb(progress / 100f);
    }

    /**
     * Last pointer position seen during a drag; each move passes on only the x change since the
     * previous event.
     */
    float[] touchPoint = new float[2];
    private boolean dragging;
    /**
     * Returns true for every event, so this view keeps receiving the move and up events of a
     * gesture. A drag starts only when the down lands inside the thumb's bounds, and the up calls
     * onSlideEnd whether or not a drag happened.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                if (thumb != null) {
                    if (thumb.contains((int) event.getX(), (int) event.getY())) {
                        touchPoint[0] = event.getX();
                        touchPoint[1] = event.getY();
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    break;
                }
                float x = event.getX();
                float y = event.getY();
                float dx = x - touchPoint[0];
                // The float delta is cut to whole pixels before the thumb moves.
                moveThumb((int) dx);
                touchPoint[0] = x;
                touchPoint[1] = y;
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onSlideEnd();
                }

                break;
        }

        return true;
    }

    public interface OnSlideListener {
        void onProgressChanged(int max, int progress);

        void onSlideEnd();
    }

    /**
     * percent is a fraction of the travel, not 0 to 100: 0.25 on a 428-pixel travel starting at 34
     * puts the centre at 141. It does nothing before the first layout, and it changes neither the
     * progress field nor the listener.
     */
    public void setProgress(float percent) {
        if (thumb != null) {
            thumbPoint[0] = startPoint[0] + (int) (percent * (endPoint[0] - startPoint[0]));
            thumbPoint[1] = startPoint[1];
            thumb.setCenter(thumbPoint[0],thumbPoint[1]);
            postInvalidate();
        }
    }

    /**
     * Square hit and draw area of thumbSize pixels centred on a point, drawn as a white filled
     * circle with a black outline whose radius is half its height.
     */
    class Thumb {
        Paint paint;
        Rect bounds;

        public int getCenterX() {
            return bounds.centerX();
        }

        public boolean contains(int x, int y) {
            return bounds.contains(x, y);
        }

        /**
         * The rect is built at the origin and then moved so its centre lands on (x, y).
         */
        public Thumb(int x, int y, int thumbWidth, int thumbHeight) {
            bounds = new Rect(0, 0, thumbWidth, thumbHeight);
            bounds.offsetTo(x - thumbWidth / 2, y - thumbHeight / 2);
            // Uses its own paint, so the 1dp stroke width set here does not affect the track lines.
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 1));
        }

        public void draw(Canvas canvas) {
            paint.setColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.video.R.color.white_FFFFFF));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, paint);
        }

        public int getCenterY() {

            return bounds.centerY();
        }


        public void offset(int dx, int dy) {
            bounds.offset(dx, dy);
        }

        public void setCenter(int x, int y) {
            bounds.offsetTo(x - bounds.width() / 2, y - bounds.height() / 2);
        }

    }

    public void setSlideProgressListener(OnSlideListener listener) {
        this.listener = listener;
    }


}
