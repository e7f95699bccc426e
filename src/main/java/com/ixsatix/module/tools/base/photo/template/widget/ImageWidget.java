/*
 * An image button: the bitmap is drawn into a rectangle centred in a larger touch area, and a
 * click in that area runs the set ClickListener.
 */
package com.ixsatix.module.tools.base.photo.template.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageWidget extends Widget{

    protected Bitmap bitmap;

    //裁剪框
    protected Rect sourceRect;

    //层的大小
    protected RectF imageRect;

    //按钮的大小
    protected RectF bounds;

    protected Paint paint;

    private ClickListener clickListener;

    private boolean visible = true;

    public ImageWidget(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;

        // Covers the whole first bitmap; setBitmap leaves it unchanged, so a later bitmap is drawn
        // through this same source rectangle.
        sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageRect = new RectF(0, 0, width, height);

        bounds = new RectF();
        // The touch area is about 2.33 times the image width and 1.67 times its height: 30 by 30
        // gives about 70 by 50.
        bounds.set(0, 0, width + 1.3333f * width, height + 0.6667f * height);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void layout() {

    }

    @Override
    public void setPosition(float x, float y) {
        bounds.set(x, y, x + bounds.width(), y + bounds.height());

        // Centres the image in the area at the same sizes: a 70-wide area at x 100 with a 30-wide
        // image puts the image at 120.
        float centerX = x + (bounds.width() - imageRect.width()) / 2;
        float centerY = y + (bounds.height() - imageRect.height()) / 2;
        imageRect.set(centerX, centerY, centerX + imageRect.width(), centerY + imageRect.height());

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public float getWidth() {
        return bounds.width();
    }

    @Override
    public float getHeight() {
        return bounds.height();
    }

    @Override
    public float getExtent() {
        return imageRect.height();
    }

    @Override
    public float getLeft() {
        return bounds.left;
    }

    @Override
    public float getTop() {
        // getLeft reads the touch area while getTop and getExtent read the image, so a group's
        // divider spans the image height at the area's left edge.
        return imageRect.top;
    }

    @Override
    public void onDraw(Canvas c) {
        c.drawBitmap(bitmap, sourceRect, imageRect, paint);
    }

    @Override
    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    public boolean isVisible() {
        return visible;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    @Override
    public void onClick() {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }
}
