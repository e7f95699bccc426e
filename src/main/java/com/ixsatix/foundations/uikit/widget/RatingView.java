/*
 * Draws a rating bar as a plain View, using the same RatingProgress attributes: max, progress, a
 * background bitmap and a progress bitmap. Each onDraw draws the lower part of the progress
 * bitmap, sized by progress/max, then the full background bitmap over it. setProgress triggers a
 * redraw, but setMax waits for the next one. The drawing size and rectangles are computed on the
 * first draw and then reused.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.foundations.uikit.R;

/**
 * 效果评分条
 *
 * <pre>
 *     attrs ：
 *         {@link R.styleable#RatingProgress_firstDrawable}
 *         {@link R.styleable#RatingProgress_imgBackground}
 *         {@link R.styleable#RatingProgress_max}
 *         {@link R.styleable#RatingProgress_progress}
 * </pre>
 */
public class RatingView extends View {
    private int width, height;

    private RectF backgroundRect;
    private Rect backgroundSrcRect;
    private Bitmap backgroundBitmap;

    private Rect progressSrcRect;
    private RectF progressDstRect;
    private Bitmap progressBitmap;

    Paint paint;

    private int max;

    private int progress;

    private ProgressListener progressListener;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingProgress);
        max = ta.getInt(R.styleable.RatingProgress_max, 100);
        progress = ta.getInt(R.styleable.RatingProgress_progress, 0);
        Drawable backgroundDrawable = ta.getDrawable(R.styleable.RatingProgress_imgBackground);
        Drawable progressDrawable = ta.getDrawable(R.styleable.RatingProgress_firstDrawable);

        ta.recycle();

        // Both attributes must be bitmap drawables. A missing one throws NullPointerException
        // here, and another drawable type throws ClassCastException.
        backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        progressBitmap = ((BitmapDrawable) progressDrawable).getBitmap();

        initPaint();
    }


    /**
     * Pixels of maxSize above the fill, as maxSize * (1 - progress / max). With max 5, progress 2
     * and maxSize 50 this gives 30, leaving the bottom 20 filled. Progress above max is first
     * clamped in the field itself.
     */
    private int getProgressOffset(int maxSize) {
        if (this.progress > max) this.progress = max;
        return (int) (maxSize * (1 - this.progress * 1.0f / this.max));
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap == null) {
            throw (new IllegalArgumentException("background drawable is null"));
        } else if (progressBitmap == null) {
            throw (new IllegalArgumentException("progress drawable is null"));
        }

        // The size is taken once, from the view or from the background bitmap when the view is 0
        // wide or high. After that it is not updated on resize.
        if (width == 0 || height == 0) {
            width = getWidth() == 0 ? backgroundBitmap.getWidth() : getWidth();
            height = getHeight() == 0 ? backgroundBitmap.getHeight() : getHeight();
        }

        // Created once with the first size and reused on every later draw.
        if (backgroundRect == null || backgroundSrcRect == null) {
            backgroundRect = new RectF(0, 0, width, height);
            backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }

        if (progressSrcRect == null || progressDstRect == null) {
            progressSrcRect = new Rect(0, 0, progressBitmap.getWidth(), progressBitmap.getHeight());
            progressDstRect = new RectF(0, 0, width, height);
        }

        // Raising only the top edge crops the progress bitmap from above. The crop lands in the
        // matching bottom share of the view.
        progressSrcRect.top = getProgressOffset(progressBitmap.getHeight());
        progressDstRect.top = getProgressOffset(height);

        // Drawn first, so the background is drawn over it.
        canvas.drawBitmap(progressBitmap, progressSrcRect, progressDstRect, paint);
        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundRect, paint);
    }

    /**
     * No invalidate here. The new max shows at the next redraw, for example after setProgress.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // A value above max is stored as given and clamped during this redraw.
        invalidate();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {

    }
}
