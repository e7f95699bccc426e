/*
 * Draws a ring: a full background circle and, over it, an arc from startAngle whose sweep is
 * progress/progressMax of a full turn, negative when reverse is set. Progress is set directly,
 * animated with a ValueAnimator, or cycled in indeterminate mode. In that mode a Handler runnable
 * flips reverse every 1500 ms and animates between 0 and the maximum, while the animation also
 * rotates startAngle. Styled attributes read in the constructor give the starting values, and
 * setters update the paints and then re-layout and redraw.
 */
package com.pelvivia.pelvivia.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.pelvivia.pelvivia.R;

public class CircularProgressBar extends View {
    private Paint backgroundPaint;
    private float backgroundProgressBarWidth;
    /**
     * ARGB colours; the defaults are opaque grey for the ring and opaque black for the arc.
     */
    private int backgroundColor = 0xFF888888;

    /**
     * Created anew on each setIndeterminate call on that thread's looper; detaching cancels the
     * posted runnable.
     */
    private Handler handler;
    private ValueAnimator animator;

    /** The View size (measured with MeasureSpec)*/
    private RectF progressRect;

    /** The current progress value */
    private float progress = 0f;

    /** The max progress of CircularProgressBar (default to 100) */
    private float progressMax = 100f;

    /** The stroke width of CircularProgressBar */
    private float progressBarWidth;

    private Paint progressPaint;
    private int progressColor = 0xFF000000;

    /** The reverse Progress */
    private boolean reverse = false;
    /** Progress Indeterminate Mode */
    private boolean indeterminate = false;
    /**
     * Degrees, measured clockwise from three o'clock as Canvas does, so 270 starts the arc at
     * twelve o'clock.
     */
    private float startAngle;

    private OnIndeterminateModeChangeListener indeterminateListener;
    private OnProgressChangedListener progressListener;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // defaults
        progressBarWidth = getResources().getDimension(R.dimen.default_stroke_width);
        backgroundProgressBarWidth = getResources().getDimension(R.dimen.default_background_stroke_width);
        startAngle = 270;

        initFromAttributes(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // w comes from the height spec and h from the width spec. Only their minimum is used, so
        // the view is always a square with the smaller side.
        int w = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(w, h);

        setMeasuredDimension(min, min);

        // Setup for created measureSpec
        final float max = (progressBarWidth > backgroundProgressBarWidth) ? progressBarWidth : backgroundProgressBarWidth;
        float halfProgressBarWidth = max / 2f;
        progressRect.set(0f + halfProgressBarWidth, halfProgressBarWidth, min - halfProgressBarWidth , min - halfProgressBarWidth);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawOval(progressRect, backgroundPaint);

        // background will always be complete
        float pP = (progress * 100f) / progressMax;
        int fill = reverse ? -360 : 360;
        float angle = (fill * pP) / 100f;
        canvas.drawArc(progressRect, startAngle, angle, false, progressPaint);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops both the running animation and the pending indeterminate step so neither keeps
        // updating a detached view.
        if(animator != null) animator.cancel();
        if(handler != null) handler.removeCallbacks(indeterminateRunnable);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // Indeterminate mode read from XML starts only after inflation finishes, through the same
        // path as a runtime call.
        if(indeterminate) setIndeterminate(true);
    }

    private void initFromAttributes(Context context, AttributeSet attributeSet) {
        progressRect = new RectF();

        // Values are read by index within the CircularProgressBar styleable, so the indices must
        // match that styleable's attribute order. Each value falls back to the current field
        // value, and colours are read as plain ints.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircularProgressBar, 0, 0);
        try {
            progress = attributes.getFloat(3, progress);
            progressMax = attributes.getFloat(4, progressMax);
            indeterminate = attributes.getBoolean(2, indeterminate);
            progressBarWidth = attributes.getDimension(6, progressBarWidth);
            backgroundProgressBarWidth = attributes.getDimension(1, backgroundProgressBarWidth);
            progressColor = attributes.getInt(5, progressColor);
            backgroundColor = attributes.getInt(0, backgroundColor);
        } finally {
            attributes.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressBarWidth);
    }

    private void setProgressInternal(float progress, boolean fromUser) {
        // Direct sets, with fromUser false, cancel a running animation and leave indeterminate
        // mode. Animator updates pass true so they do not cancel themselves.
        if(!fromUser && animator != null) {
            animator.cancel();
            if(indeterminate) setIndeterminate(false);
        }

        // Only the upper bound is clamped. The listener below receives the argument as passed,
        // before clamping.
        this.progress = (progress <= progressMax) ? progress : progressMax;

        if(this.progressListener != null) progressListener.onProgressChanged(progress);

        invalidate();
    }

    private void refreshLayout() {
        requestLayout();
        invalidate();
    }

    public void animateProgress(float progress, int duration) {
        if(animator != null) animator.cancel();

        // Starts from the current progress, for example animating from 30 to 80 over the given
        // duration.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                setProgressInternal(value, true);
                // In indeterminate mode the animated value also rotates the start by value/100 of
                // a turn. For example, 50 gives 270+180 = 450 degrees, or 90 when reverse is set.
                if(indeterminate) startAngle = 270 + (reverse ? -(360 * value / 100f) : (360 * value / 100f));
            }
        });
        animator.start();
    }

    /**
     * The runnable reschedules itself before animating, every 1500 ms, which matches the animation
     * length. It stops posting once indeterminate is cleared.
     */
    private Runnable indeterminateRunnable = new Runnable() {
        @Override public void run() {
            if(!indeterminate) return;

            handler.postDelayed(indeterminateRunnable, 1500);

            reverse = !reverse;
            if(reverse) setProgressWithAnimation(0f);
            else setProgressWithAnimation(progressMax);
        }
    };

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if(this.indeterminateListener != null) indeterminateListener.onIndeterminateModeChanged(indeterminate);

        // reverse is reset to true so that the first runnable pass flips it to false and animates
        // up to the maximum.
        reverse = true;
        startAngle = 270;

        if(handler != null) handler.removeCallbacks(indeterminateRunnable);
        if(animator != null) animator.cancel();

        handler = new Handler();
        // Leaving the mode resets progress to 0 through the animator path, which does not try to
        // cancel anything again.
        if(indeterminate) handler.post(indeterminateRunnable);
        else setProgressInternal(0f, true);
    }

    /** SETTERS */

    public void setProgress(float progress) {
        // A direct set always draws clockwise.
        reverse = false;
        setProgressInternal(progress, false);
    }

    public void setProgressWithAnimation(float progress) { animateProgress(progress, 1500); }

    public void setProgressMax(float max) {
        // The negated comparison also catches NaN, so negative or NaN values become 100. Zero is
        // accepted as given.
        this.progressMax = !(max >= 0f) ? 100f : max;

        refreshLayout();
    }

    public void setProgressBarWidth(float width) {
        this.progressBarWidth = width;
        // The width changes the inset in onMeasure, so a re-layout is needed as well as a redraw.
        this.progressPaint.setStrokeWidth(width);

        refreshLayout();
    }

    public void setBackgroundProgressBarWidth(float width) {
        this.backgroundProgressBarWidth = width;
        this.backgroundPaint.setStrokeWidth(width);

        refreshLayout();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        this.progressPaint.setColor(color);

        refreshLayout();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundPaint.setColor(color);

        refreshLayout();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.progressListener = onProgressChangedListener;
    }

    public void setOnIndeterminateModeChangeListener(OnIndeterminateModeChangeListener onIndeterminateModeChangeListener) {
        this.indeterminateListener = onIndeterminateModeChangeListener;
    }

    /** GETTERS */
    public float getProgressMax() { return this.progressMax; }

    public float getProgressBarWidth() { return this.progressBarWidth; }

    public float getBackgroundProgressBarWidth() { return this.backgroundProgressBarWidth; }

    public int getProgressColor() { return this.progressColor; }

    public int getBackgroundColor() { return this.backgroundColor; }

    public float getProgress() { return this.progress; }

    /** LISTENERS */
    public interface OnProgressChangedListener {
        void onProgressChanged(float progress);
    }

    public interface OnIndeterminateModeChangeListener {
        void onIndeterminateModeChanged(boolean isIndeterminate);
    }
}
