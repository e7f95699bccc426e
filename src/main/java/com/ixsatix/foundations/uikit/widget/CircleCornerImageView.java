/*
 * An ImageView that clips its drawing to a circle and outlines it with a 1 px black stroke. onDraw
 * rebuilds a cached Path from the current width on every frame. It clips the canvas before
 * super.onDraw, so the image lands only inside the circle, and then strokes the border on top.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 */
public class CircleCornerImageView extends ImageView {

    private Paint borderPaint;

    private Path clipPath;

    public CircleCornerImageView(Context context) {
        super(context);

        initPaint();
    }

    public CircleCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public CircleCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();


        // The Path is created once and reset each frame, which avoids allocating during draw.
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        // The radius is half the width and height is ignored; for example, a 100x60 view gets
        // radius 50 centred at (50,30), so the circle runs past the top and bottom edges.
        clipPath.addCircle(width / 2, height / 2, width / 2, Path.Direction.CW);

        // 设置剪切区域
        canvas.clipPath(clipPath);

        // Must come after clipPath, otherwise the image is drawn unclipped.
        super.onDraw(canvas);

        // 绘制边框
        canvas.drawCircle(width / 2, height / 2, width / 2, borderPaint);
    }
}
