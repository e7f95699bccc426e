/*
 * Keeps the crop rectangle for the FrameImgView that owns it, in that view's pixel coordinates,
 * along with paints and sizes for drawing the frame, grid and handles. The constructor converts
 * fixed dp sizes to pixels and loads colours before it configures the paints. The owner sets the
 * rectangle through setCropRect and reads it through getCropRect, copyCropRectTo and the center
 * getters. Changing the grid alpha redraws the owner view.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.ixsatix.module.tools.base.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

class CropViewRect {

    /**
     * Ids for the part of the rectangle a touch grabs: four corners, four edge midpoints, or NONE.
     * Because retention is SOURCE, the annotation only marks int fields for tooling and has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Edge {
        int NONE = 0x00;
        int TOP_LEFT = 0x01;
        int TOP_MID = 0x02;
        int TOP_RIGHT = 0x03;
        int MID_LEFT = 0x04;
        int MID_RIGHT = 0x05;
        int BOTTOM_LEFT = 0x06;
        int BOTTOM_MID = 0x07;
        int BOTTOM_RIGHT = 0x08;
    }

    @Edge
    private int activeEdge = Edge.NONE;
    private FrameImgView view;
    /**
     * Crop bounds in the owner's view pixels. getCropRect hands out this same instance, so a
     * caller that mutates it changes the crop.
     */
    private final RectF cropRect = new RectF();
    private final RectF boundsRect = new RectF();
    private final Paint borderPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint handlePaint = new Paint();
    @Edge
    private int dragEdge = Edge.NONE;

    private float handleSize;
    private float borderWidth;
    private float cornerLength;
    private float gridLineWidth;
    private int whiteColor;
    private int blueColor;

    /**
     * loadDimensions has to run first, because initPaints uses borderWidth for the border stroke
     * and derives the handle stroke from it.
     */
    CropViewRect(FrameImgView view) {
        this.view = view;
        loadDimensions();
        initPaints();
    }

    private void loadDimensions() {
        Context context = view.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Turns dp into pixels for the current display density. For example, at density 3.0 the
        // 52dp handle becomes 156px and the 0.5dp grid line becomes 1.5px.
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52F, dm);
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, dm);
        cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, dm);
        gridLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F, dm);

        Resources resources = context.getResources();
        whiteColor = resources.getColor(R.color.white);
        blueColor = resources.getColor(R.color.blue_a);
    }

    private void initPaints() {
        Resources res = view.getContext().getResources();
        int lineColor = res.getColor(R.color.white);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        gridPaint.setAntiAlias(true);
        gridPaint.setColor(lineColor);
        // The grid starts fully transparent, so grid lines stay invisible until
        // setGridLinePaintAlpha raises the alpha.
        gridPaint.setAlpha(0);
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(gridLineWidth);

        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStrokeCap(Paint.Cap.BUTT);
        // The handle stroke is three times the border stroke. A 1dp border at density 2 gives a
        // 2px border and a 6px handle stroke.
        handlePaint.setStrokeWidth(borderPaint.getStrokeWidth() * 3.0f);
    }

    public RectF getCropRect() {
        return cropRect;
    }

    void setCropRect(float left, float top, float right, float bottom) {
        cropRect.set(left, top, right, bottom);
    }

    void draw(Canvas c) {
    }

    /**
     * Copies the values into a rectangle the caller supplies, so the caller can change it without
     * touching the live crop.
     */
    void copyCropRectTo(RectF rect) {
        rect.set(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
    }

    public float getCenterX() {
        return cropRect.centerX();
    }

    public float getCenterY() {
        return cropRect.centerY();
    }

    boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Takes a Paint alpha from 0 (invisible) to 255 (opaque), then invalidates the owner so the
     * grid is drawn again with the new alpha.
     */
    void setGridLinePaintAlpha(int alpha) {
        gridPaint.setAlpha(alpha);
        view.invalidate();
    }

}
