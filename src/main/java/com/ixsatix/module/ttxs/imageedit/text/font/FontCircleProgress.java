/*
 * Draws a font download indicator. While progress is zero it paints only the optional
 * initDrawable, stretched to the view bounds. Once progress is positive it paints a stroked
 * circle, a filled square in the middle and a clockwise arc from the top whose sweep is progress
 * out of max. Colors, widths, max and the starting progress come from the FontCircleProgress
 * styleable attributes, read once at construction with defaults where absent. setProgress clamps
 * to max and posts a redraw, while setMax only lowers progress to the new max without redrawing.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.module.ttxs.photoedit.R;

/**
 * 字体下载进度
 */

public class FontCircleProgress extends View {

    private int max; //进度的最大值

    private int progress;//当前的进度值
    private float circleWidth;//圆圈的宽度
    private int circleColor;//圆圈的颜色
    private float centerRectWidth;//内部矩形的宽度
    private int centerRectColor;// 内部矩形的颜色
    private float progressWidth;//进度条的宽度
    private int progressColor;//进度条的颜色
    private Drawable initDrawable;//未下载时显示的图标

    private Paint paint;//画笔


    public FontCircleProgress(Context context) {
        this(context, null);
    }

    public FontCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so the attributes are read once and a single Paint is
        // shared by all draw steps, each of which resets style, color and width before drawing.
        initPaint(attrs);
    }


    /**
     * 绘制未下载时的图标
     */
    private void drawInitDrawable(Canvas canvas) {
        if (initDrawable == null) {
            return;
        }
        initDrawable.setBounds(0, 0, getWidth(), getHeight());
        initDrawable.draw(canvas);
    }

    /**
     * 绘制内部矩形的方法
     */
    private void drawCenterRect(Canvas canvas, float cX) {
        float radius = centerRectWidth / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerRectColor);

        // cX serves as both coordinates, so the square is centred at (cX, cX); with the default
        // 4px width it spans cX-2 to cX+2 on each axis.
        float left = cX - radius;
        float top = cX - radius;
        float right = cX + radius;
        float bottom = cX + radius;
        canvas.drawRect(left, top, right, bottom, paint);

    }


    /**
     * 绘制圆圈的方法
     */
    private void drawCircleBackground(Canvas canvas, float cX, float radius) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        paint.setStrokeWidth(circleWidth);
        canvas.drawCircle(cX, cX, radius, paint);
    }

    private void initPaint(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        readAttributes(attrs);
    }

    /**
     * 绘制进度条的方法
     */
    private void drawProgressArc(Canvas canvas, float cx, float radius) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        RectF rectF = new RectF(cx - radius, cx - radius, cx + radius, cx + radius);
        // The sweep uses integer arithmetic: progress 25 of max 100 gives 25*360/100 = 90 degrees,
        // a quarter turn starting at -90 (the top); progress 1 of max 7 gives 51.
        canvas.drawArc(rectF, -90, progress * 360 / max, false, paint);


    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FontCircleProgress);
        initDrawable = array.getDrawable(R.styleable.FontCircleProgress_circleProgress_initDrawable);
        circleColor = array.getColor(R.styleable.FontCircleProgress_circleProgress_circleColor, Color.GRAY);
        circleWidth = array.getDimension(R.styleable.FontCircleProgress_circleProgress_circleWidth, 2);
        progressColor = array.getColor(R.styleable.FontCircleProgress_circleProgress_progressColor, Color.RED);
        // Defaults to the circle stroke width read just above, so circleWidth has to be read
        // first.
        progressWidth = array.getDimension(R.styleable.FontCircleProgress_circleProgress_progressWidth, circleWidth);
        centerRectColor = array.getColor(R.styleable.FontCircleProgress_circleProgress_centerRectColor, Color.BLACK);
        centerRectWidth = array.getDimension(R.styleable.FontCircleProgress_circleProgress_centerRectWidth, 4);
        max = array.getInteger(R.styleable.FontCircleProgress_circleProgress_max, 100);
        progress = array.getInteger(R.styleable.FontCircleProgress_circleProgress_progress, 0);
        // Returns the TypedArray to the system; no attribute may be read from it afterwards.
        array.recycle();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero progress shows the not-downloaded icon instead of the ring, so setting progress
        // back to 0 restores the icon.
        if (progress <= 0) {
            drawInitDrawable(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        // Inset by half the stroke so the stroke stays inside the view: width 48 with circleWidth
        // 2 gives cx 24 and radius 23, and the stroke covers 22 to 24 from the centre.
        float radius = cx - circleWidth / 2f;
        //绘制圆圈
        drawCircleBackground(canvas, cx, radius);
        //绘制内部矩形
        drawCenterRect(canvas, cx);
        //绘制进度
        drawProgressArc(canvas, cx, radius);


    }

    public void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        // Progress is cut to the new max, but no redraw is requested here; it shows on the next
        // setProgress or invalidate.
        if (progress > max) {
            progress = max;
        }
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clipped rather than rejected: 150 with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();//这个可以在子线程中调用刷新界面，invalidata只能在UI线程中调用

    }
}
