/*
 * An ImageView that draws normally and then, when the drawable is a BitmapDrawable, paints that
 * bitmap again stretched over the whole view. After setColor with a non-zero color, the paint uses
 * a SRC_IN PorterDuffColorFilter. This keeps the bitmap's alpha and replaces its colors with the
 * tint, giving a one-color silhouette. With color 0 the bitmap is redrawn unfiltered.
 */
package com.ixsatix.foundations.uikit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

/**
 * 渲染染色view
 * <p>
 * 设置颜色后以 SRC_IN 颜色滤镜为图片着色。
 * </p>
 */
public class RenderImageView extends ImageView {
    private Paint paint;
    /**
     * 0 means no tint. For that reason, fully transparent black cannot be used as a tint.
     */
    private int tintColor = 0;
    private Rect bounds = null;

    public RenderImageView(Context context) {
        super(context);
        initPaint();
    }

    public RenderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RenderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // A drawable with no intrinsic size has nothing to repaint.
        if (d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) {
            return;
        }

        // Only a BitmapDrawable is painted over; other drawables are left as ImageView drew them.
        if (!(d instanceof BitmapDrawable)) {
            return;
        }
        Bitmap targetBitmap = ((BitmapDrawable) d).getBitmap();
        if (tintColor != 0) {
            // The copy is local to this draw, so an immutable bitmap is copied again on every
            // tinted draw.
            if (!targetBitmap.isMutable()) targetBitmap = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        } else {
            paint.setColorFilter(null);
        }
        // Bounds come from the current view size at each draw.
        if (bounds == null) {
            bounds = new Rect();
        }
        // The whole view is used as the target, with no padding, so the scale type does not apply
        // to this repaint.
        bounds.set(0, 0, getWidth(), getHeight());
        // A null source rectangle takes the whole bitmap, stretched to the bounds.
        canvas.drawBitmap(targetBitmap, null, bounds, paint);
    }


    /**
     * Stores the tint and redraws. Pass 0 to remove it.
     */
    public void setColor(@ColorInt int tintColor) {
        this.tintColor = tintColor;
        invalidate();
    }
}
