/*
 * Shows a square magnifier. showMagnifier copies an mSize-square region around a focus point from
 * two bitmaps, the second drawn over the first, into an offscreen buffer. onDraw then paints that
 * buffer scaled about its centre inside a clipped box at (mPositionX, mPositionY), with a white
 * border and a small centre circle. hide clears the flag and frees the buffer, and prepareCanvas
 * recreates it on the next show.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 自由抠图时显示放大图片区域的View
 */
public class MagnifierMattingView extends View {
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mPaint;
    private int mSize = 250;
    private boolean mIsMagnifying = false;
    private int mPositionX = 0;
    private int mPositionY = 0;
    private Matrix mMatrix = new Matrix();

    public MagnifierMattingView(Context context) {
        this(context, null);
    }

    public MagnifierMattingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagnifierMattingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 放大镜边框画笔
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 画布初始化
     */
    private void prepareCanvas() {
        // The buffer is allocated once per show cycle; later calls reuse it, clearing it to
        // transparent so the previous frame does not show through.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas();
        } else {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        mCanvas.setBitmap(mBitmap);
    }

    private void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    /**
     * 隐藏放大镜
     */
    public void hide() {
        mIsMagnifying = false;
        recycleBitmap();
        mCanvas = null;
        postInvalidate();
    }

    public void showMagnifier(
            Bitmap bottomBitmap, Bitmap topBitmap, float scale,
            int focusX, int focusY, int touchX, int touchY
    ) {
        // 根据映射到bitmap中的坐标，依次绘制两张图的对应区域
        mIsMagnifying = true;
        prepareCanvas();
        // The focus coordinates are in the source bitmaps' pixel space; e.g. with mSize 250 and
        // focus (400, 300), the region spans 275..525 by 175..425 and is copied 1:1 into the
        // buffer.
        Rect rect = new Rect(focusX - mSize / 2, focusY - mSize / 2, focusX + mSize / 2, focusY + mSize / 2);
        mCanvas.drawBitmap(bottomBitmap, rect, new RectF(0, 0, mSize, mSize), null);
        mCanvas.drawBitmap(topBitmap, rect, new RectF(0, 0, mSize, mSize), null);
        mMatrix.reset();
        // Magnification happens at draw time: the matrix scales the buffer about its centre, so
        // the focus point stays mid-box, and the clip in onDraw cuts off what spills outside.
        mMatrix.setScale(scale, scale, mSize * 0.5f, mSize * 0.5f);
        // 触摸点落在放大镜内时，把放大镜移到另一侧
        if (touchX >= mPositionX && touchX <= mPositionX + mSize
                && touchY >= mPositionY && touchY <= mPositionY + mSize) {
            // When the finger covers the box, the box mirrors horizontally only; e.g. on a
            // 1080-wide view a box at x 0 moves to 830, and a later hit there moves it back to 0.
            // mPositionY never changes.
            mPositionX = getWidth() - mPositionX - mSize;
        }
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsMagnifying) {
            return;
        }
        canvas.save();
        int left = mPositionX;
        int top = mPositionY;
        int right = mPositionX + mSize;
        int bottom = mPositionY + mSize;
        //会裁剪掉所有未显示的内容
        canvas.clipRect(left, top, right, bottom);
        canvas.translate(mPositionX, mPositionY);
        canvas.drawBitmap(mBitmap, mMatrix, null);
        // Undoing the translation lets the border and circle be drawn in view coordinates.
        canvas.translate(-mPositionX, -mPositionY);
        canvas.drawRect(left, top, right, bottom, mPaint);
        canvas.drawCircle(0.5f * (left + right), 0.5f * (top + bottom), 16, mPaint);
        canvas.restore();
    }
}
