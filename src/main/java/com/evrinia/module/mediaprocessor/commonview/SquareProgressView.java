/*
 * Draws a rectangular progress frame: a border on all four edges, a stroke that runs clockwise
 * from the top-left corner around the perimeter in proportion to the progress, a bold percent
 * label above the centre, and a hint string at the centre. Attributes are read once in the
 * constructor and copied into four paints. onSizeChanged turns the view size into pixels per
 * percent. onDraw stores the current canvas in a field before calling the helpers, which all draw
 * through that field. setCurrentProgress redraws at once, while setTipText takes effect on the
 * next draw.
 */
package com.evrinia.module.mediaprocessor.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;

public class SquareProgressView extends View {
    private Paint borderPaint, progressPaint, percentPaint, hintPaint;
    /**
     * Set at the start of each onDraw and meaningful only during that call, so the draw helpers
     * depend on being called from there.
     */
    private Canvas canvas;

    private float borderWidth = 5f;
    private int percentColor = Color.WHITE;
    private int currentProgress;
    private int progressColor = Color.BLUE;
    private int borderColor = Color.BLUE;
    /**
     * The two text sizes here are dp values; readAttributes converts them to pixels when the
     * attribute is absent.
     */
    private float percentTextSize = 36f;
    private int hintColor = Color.WHITE;
    private float hintTextSize = 14f;
    private int hintTextResId;

    private Context context;
    /**
     * Pixels of perimeter per 1 percent of progress; it stays 0 until the first size change, so no
     * progress stroke is drawn before then.
     */
    private float segmentLength;

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        hintTextResId = R.string.template_preview_video_synthetic;
        readAttributes(attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        initProgressPaint();
        initPercentPaint();
        initHintPaint();
    }

    /**
     * The closed path starts at the top-left and goes right, down, left and up, so progress fills
     * the top edge first. For a 200 by 100 view segmentLength is 6: progress 25 stops at 150,
     * three quarters of the top edge, and 50 stops at 300, covering the top and right edges.
     * Progress 0 gives a zero-length segment, for which getSegment returns false and nothing is
     * drawn.
     */
    private void drawProgress(int progress) {
        Path path = new Path();
        path.rLineTo(getWidth(), 0);
        path.rLineTo(0, getHeight());
        path.rLineTo(-getWidth(), 0);
        path.rLineTo(0, -getHeight());
        PathMeasure pathMeasure = new PathMeasure(path, true);
        int stop = (int) (segmentLength * progress);
        Path path1 = new Path();
        boolean segment = pathMeasure.getSegment(0, stop, path1, true);
        if (segment) {
            canvas.drawPath(path1, progressPaint);
        }
    }


    /**
     * The paints are created only after every attribute is read, because they copy the colours and
     * sizes at creation; changing these fields later would not reach the paints.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareProgressView);
        currentProgress = a.getInteger(0, 0);
        borderColor = a.getColor(4, ContextCompat.getColor(context, com.ixsatix.ab.R.color.transparent));
        borderWidth = a.getDimension(5, borderWidth);

        progressColor = a.getColor(3, ContextCompat.getColor(context, com.ixsatix.ab.R.color.blue_2254F4));

        percentColor = a.getColor(1, ContextCompat.getColor(context, com.ixsatix.video.R.color.white_FBFBFB));
        percentTextSize = a.getDimension(2, DensityUtils.dpToPx(context, percentTextSize));

        hintColor = a.getColor(6, hintColor);
        hintTextSize = a.getDimension(7, DensityUtils.dpToPx(context, hintTextSize));
        a.recycle();
        initPaints();
    }


    private void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(borderWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    private void initPercentPaint() {
        percentPaint = new Paint();
        percentPaint.setColor(percentColor);
        percentPaint.setAntiAlias(true);
        percentPaint.setFakeBoldText(true);
        percentPaint.setTextSize(percentTextSize);
    }

    private void initHintPaint() {
        hintPaint = new Paint();
        hintPaint.setColor(hintColor);
        hintPaint.setTextSize(hintTextSize);
    }


    private void drawBorder() {
        drawTopEdge();
        drawRightEdge();
        drawBottomEdge();
        drawLeftEdge();
    }

    private void drawTopEdge() {
        Path topEdge = new Path();
        topEdge.moveTo(0, 0);
        topEdge.lineTo(canvas.getWidth(), 0);
        canvas.drawPath(topEdge, borderPaint);
    }

    private void drawRightEdge() {
        Path rightEdge = new Path();
        rightEdge.moveTo(canvas.getWidth(), 0);
        rightEdge.lineTo(canvas.getWidth(), canvas.getHeight());
        canvas.drawPath(rightEdge, borderPaint);
    }

    private void drawBottomEdge() {
        Path bottomEdge = new Path();
        bottomEdge.moveTo(canvas.getWidth(), canvas.getHeight());
        bottomEdge.lineTo(0, canvas.getHeight());
        canvas.drawPath(bottomEdge, borderPaint);
    }

    private void drawLeftEdge() {
        Path leftEdge = new Path();
        leftEdge.moveTo(0, 0);
        leftEdge.lineTo(0, canvas.getHeight());
        canvas.drawPath(leftEdge, borderPaint);
    }


    private void drawPercentText() {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        percentPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = percentPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Subtracting half of top plus bottom centres the glyphs vertically on the middle; the
        // text is then lifted a further 32dp. For example, top -40, bottom 10 and height 300 give
        // a baseline of 150 + 20 - 5 = 165 before the lift.
        canvas.drawText(currentProgress + "%", width / 2, height / 2 - top / 2 - bottom / 2 -DensityUtils.dpToPx(getContext(),32), percentPaint);
    }

    private void drawHintText() {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        hintPaint.setTextAlign(Paint.Align.CENTER);
        String hint = ResourceUtils.getString(IxsatixApplication.getContext(), hintTextResId);
        // The hint's baseline sits on the vertical middle, so its glyphs appear just above centre.
        canvas.drawText(hint, width / 2, height / 2, hintPaint);
    }


    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * The canvas field must be stored before any helper runs, and the progress stroke is drawn
     * after the border so it covers it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        drawBorder();
        drawProgress(currentProgress);
        drawPercentText();
        drawHintText();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The full perimeter divided by 100, so a 200 by 100 view gives 600 / 100 = 6.
        segmentLength = (w + h) * 2 / 100f;
    }

    /**
     * Returns false so this view consumes no touches and leaves them to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }

    public void setCurrentProgress(int progress) {
        currentProgress = progress;
        invalidate();
    }

    /**
     * Only stores the resource id without invalidating, so the new text appears on the next
     * redraw.
     */
    public void setTipText(int textRes) {
        this.hintTextResId = textRes;
    }

}
