/*
 * Draws a rating bar onto a SurfaceView: the constructor reads max, progress and two bitmaps from
 * the RatingProgress styleable, and each time the surface is created a new DrawThread renders a
 * single frame through drawFrame. A frame draws the lower part of the progress bitmap, whose
 * height is set by progress/max, and then draws the background bitmap over it at full size. The
 * fill therefore shows only where the background lets it through. Size and rectangles are fixed on
 * the first frame and reused. setProgress and setMax only store values, so a change appears when
 * the surface is next created.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixsatix.foundations.uikit.R;

/**
 * 效果评分条－使用SurfaceView
 *
 * <pre>
 *     attrs ：
 *         {@link R.styleable#RatingProgress_firstDrawable}
 *         {@link R.styleable#RatingProgress_imgBackground}
 *         {@link R.styleable#RatingProgress_max}
 *         {@link R.styleable#RatingProgress_progress}
 * </pre>
 */
public class RatingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private boolean running = false;
    private SurfaceHolder holder;
    private DrawThread drawThread;
    /**
     * Drawing size. It comes from the view on the first frame, or from the background bitmap while
     * the view still measures 0, and is kept afterwards.
     */
    private int width, height;

    private RectF backgroundRect;
    private Rect backgroundSrcRect;
    private Bitmap backgroundBitmap;

    private Rect progressSrcRect;
    private RectF progressDstRect;
    private Bitmap progressBitmap;

    Paint paint;

    /**
     * Read from the styleable, defaulting to 100.
     */
    private int max;

    /**
     * Read from the styleable, defaulting to 0. The first draw clamps it down to max.
     */
    private int progress;

    public RatingSurfaceView(Context context) {
        this(context, null);
    }

    public RatingSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        holder.addCallback(this);

        // This instance is never started: surfaceCreated replaces it before starting a thread.
        drawThread = new DrawThread();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingProgress);
        max = ta.getInt(R.styleable.RatingProgress_max, 100);
        progress = ta.getInt(R.styleable.RatingProgress_progress, 0);
        Drawable backgroundDrawable = ta.getDrawable(R.styleable.RatingProgress_imgBackground);
        Drawable progressDrawable = ta.getDrawable(R.styleable.RatingProgress_firstDrawable);

        ta.recycle();

        // Both attributes must be set to bitmap drawables. A missing one fails here with
        // NullPointerException, and any other drawable type fails with ClassCastException.
        backgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
        progressBitmap = ((BitmapDrawable) progressDrawable).getBitmap();

        initPaint();
    }


    /**
     * Returns how many pixels of maxSize lie above the filled part: maxSize * (1 - progress /
     * max), truncated to int. With max 100, progress 30 and maxSize 200 this gives 140, so the
     * bottom 60 pixels are filled. Progress above max is written back into the field as max first,
     * giving 0. Negative progress gives a value above maxSize.
     */
    private int getProgressOffset(int maxSize) {
        if (this.progress > max) this.progress = max;
        return (int) (maxSize * (1 - this.progress * 1.0f / this.max));
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void drawFrame() {
        Canvas canvas = holder.lockCanvas();


        if (backgroundBitmap == null) {
            throw (new IllegalArgumentException("background drawable is null"));
        } else if (progressBitmap == null) {
            throw (new IllegalArgumentException("progress drawable is null"));
        }

        // The size is taken once. Later layout changes keep the first value.
        if (width == 0 || height == 0) {
            width = getWidth() == 0 ? backgroundBitmap.getWidth() : getWidth();
            height = getHeight() == 0 ? backgroundBitmap.getHeight() : getHeight();
        }

        // Built only on the first frame, so they keep the first size.
        if (backgroundRect == null || backgroundSrcRect == null) {
            backgroundRect = new RectF(0, 0, width, height);
            backgroundSrcRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }

        if (progressSrcRect == null || progressDstRect == null) {
            progressSrcRect = new Rect(0, 0, progressBitmap.getWidth(), progressBitmap.getHeight());
            progressDstRect = new RectF(0, 0, width, height);
        }

        // Only the top edges move. The bitmap is cropped from above, and the crop goes into the
        // same fraction at the bottom of the view, so both scale by the same factor.
        progressSrcRect.top = getProgressOffset(progressBitmap.getHeight());
        progressDstRect.top = getProgressOffset(height);

        // Progress goes first so that the background is painted over it.
        canvas.drawBitmap(progressBitmap, progressSrcRect, progressDstRect, paint);
        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundRect, paint);

        // Posts the frame and releases the canvas, which lockCanvas held since the start of this
        // method.
        holder.unlockCanvasAndPost(canvas);
    }


    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Only stores the value. Nothing is drawn until the next surfaceCreated.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is needed each time because a Thread can be started only once.
        running = true;
        drawThread = new DrawThread();
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * Runs drawFrame once on a background thread and then ends. It does not loop.
     */
    class DrawThread extends Thread {

        @Override
        public void run() {
            super.run();
            drawFrame();
        }
    }
}
