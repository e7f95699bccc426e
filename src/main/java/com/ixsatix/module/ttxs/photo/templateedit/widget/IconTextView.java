/*
 * Text view that can paint a bitmap badge in its top-right corner over the normal text. The bitmap
 * is decoded once at construction, onSizeChanged records the size that places it, and setShowIcon
 * toggles it and forces a redraw.
 */
package com.ixsatix.module.ttxs.photo.templateedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsatix.module.ttxs.photo.template.R;

public class IconTextView extends AppCompatTextView {
    private boolean showIcon = false;
    private RectF iconRect = null;
    private Bitmap iconBitmap = null;
    float rectTop;
    float rectLeft;
    float rectRight;
    float rectBottom;


    private int viewWidth;
    private int viewHeight;

    public IconTextView(Context context) {
        super(context);
        loadIconBitmap(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIconBitmap(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadIconBitmap(context);
    }

    /**
     * Every constructor calls this, so iconBitmap is set before any draw and is scaled only when
     * drawn.
     */
    private void loadIconBitmap(Context context) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_crown);
        iconBitmap = originalBitmap;

    }

    /**
     * Scales the bitmap to a third of the view height and pins it to the top-right corner.
     * Example: viewHeight 100 gives 100/3 = 33 by integer division, so a 60x66 bitmap scales by
     * 0.5 to 30x33 and spans viewWidth-30 to viewWidth. Before onSizeChanged both sizes are 0, so
     * the rect is empty.
     */
    public void updateIconRect() {
        float scale = (float) (viewHeight / 3) / iconBitmap.getHeight();
        float width = iconBitmap.getWidth() * scale;
        float height = iconBitmap.getHeight() * scale;
        rectLeft = viewWidth - width;
        rectTop = 0;
        rectRight = viewWidth;
        rectBottom = height;
        iconRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showIcon) {
            updateIconRect();
            canvas.drawBitmap(iconBitmap, null, iconRect, null);
        }
    }

    @Override
    protected void onSizeChanged(int viewWidth, int viewHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        invalidate();
    }
}
