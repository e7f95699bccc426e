/*
 * Draws its bitmap scaled to fill the width inside the left and right padding while keeping the
 * aspect ratio. It then resizes itself so its height equals the scaled image height. The padding
 * is captured once in the constructor, and onDraw uses it to find the width available.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TemLibImageView extends ImageView {
    private int leftPadding, rightPadding, topPadding, bottomPadding;

    public TemLibImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPadding = getPaddingLeft();
        rightPadding = getPaddingRight();
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();
        if (dWidth == 0 || dHeight == 0) return;
        // For example, a width of 1000 with 20px padding on each side leaves 960. A 480×300 image
        // then gets scaleW 2.0 and a height of 600.
        int screenW = getWidth() - leftPadding - rightPadding;
        int screenH = getHeight();
        float scaleW = (float) screenW / (float) dWidth;
        int dHeights = (int) (dHeight * scaleW);//用于布局
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The layout params are rewritten on every draw, which requests a new layout at the
        // computed size.
        lp.height = dHeights;
        lp.width = getWidth();
        setLayoutParams(lp);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleW);
        matrix.postTranslate(leftPadding, 0);
        // The matrix scales the image and shifts it right past the left padding.
        Paint paint = null;
        // A BitmapDrawable is drawn through its bitmap; any other drawable is drawn through the matrix.
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            canvas.save();
            canvas.concat(matrix);
            d.setBounds(0, 0, dWidth, dHeight);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
