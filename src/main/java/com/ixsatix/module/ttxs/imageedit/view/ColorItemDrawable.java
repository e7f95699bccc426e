/*
 * Draws one round colour swatch. setColorValues stores the colour type and the parsed colour, then
 * calls updatePaints, which creates the fill and shadow paints and reads all sizes from dimension
 * resources. setSelectedState records the selection and creates the stroke paint on its first
 * call. draw uses all three paints, so both setters, or a bounds change plus setSelectedState,
 * must run before the first draw. Every circle is centred at (center, center), taken from a
 * dimension resource rather than from the bounds.
 */
package com.ixsatix.module.ttxs.imageedit.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.module.ttxs.photoedit.R;

public class ColorItemDrawable extends Drawable {
    /**
     * 绘制的颜色空间.
     * 如果是荧光色，使用stroke + shadow
     */
    @NonNull
    private String colorType = "solidColor";
    /**
     * draw compares this against Color.BLACK and Color.WHITE exactly, so a colour that is nearly
     * black or white takes the general path.
     */
    private int color;

    private int center;
    private float radius;
    private int innerStrokeWidth;
    private int outerStrokeWidth;
    private int shadowWidth;
    private int shadowStrokeWidth;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint shadowPaint;

    private boolean selected;
    private Rect bounds;

    /**
     * Each paint is created only on the first call, but the colour and all six dimensions are
     * applied again on every call, whether it comes from setColorValues or from onBoundsChange.
     */
    private void updatePaints() {
        if (this.fillPaint == null) {
            this.fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        fillPaint.setColor(this.color);

        if (shadowPaint == null) {
            shadowPaint = new Paint();
        }
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(this.color);

        // Sizes are read through the application context, so they do not depend on any view's
        // context or theme.
        Resources res = IxsatixApplication.getContext().getResources();
        this.innerStrokeWidth = res.getDimensionPixelSize(R.dimen.photo_edit_menu_color_item_inner_stroke_width);
        this.outerStrokeWidth = res.getDimensionPixelSize(R.dimen.photo_edit_menu_color_item_outer_stroke_width);
        this.shadowWidth = res.getDimensionPixelSize(R.dimen.photo_edit_menu_color_item_shadow_width);
        this.shadowStrokeWidth = res.getDimensionPixelSize(R.dimen.photo_edit_menu_color_item_shadow_stoker_width);
        this.center = res.getDimensionPixelSize(R.dimen.photo_edit_menu_color_item_center);
        this.radius = res.getDimensionPixelSize(R.dimen.photo_edit_menu_color_item_radius);
    }

    public void setColorValues(String colorType, String colorStr) {
        this.colorType = TextUtils.isEmpty(colorType) ? "solidColor" : colorType;
        this.color = ColorUtils.parseColor(colorStr);
        updatePaints();
    }

    /**
     * The stroke paint is created only once; draw sets its colour and width before every use.
     */
    public void setSelectedState(boolean selected) {
        this.selected = selected;

        if (this.strokePaint != null) {
            return;
        }

        this.strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float centerX = this.center;
        float centerY = this.center;

        // The glow is a faint fill (alpha 20 of 255) with a blur of 0.8 times the radius; for
        // example, a 20px radius gives a 16px blur.
        shadowPaint.setAlpha(20);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(radius * 0.8f, 0, 0, this.color);
        if ("florescentLight".equals(colorType)) {
            // 荧光色
            float shadowRadius;
            // When selected, the glow grows by outerStrokeWidth so that it still reaches past the
            // outer ring, which is drawn at radius + outerStrokeWidth.
            if (selected) {
                shadowRadius = radius + shadowWidth + outerStrokeWidth;
            } else {
                shadowRadius = radius + shadowWidth;
            }
            canvas.drawCircle(centerX, centerY, shadowRadius, shadowPaint);
            // Pure black is drawn as a filled dot; every other fluorescent colour is drawn as a
            // ring of shadowStrokeWidth over the glow.
            if (this.color == Color.BLACK) {
                fillPaint.setColor(this.color);
                canvas.drawCircle(centerX, centerY, radius, fillPaint);
            } else {
                strokePaint.setColor(this.color);
                strokePaint.setStrokeWidth(shadowStrokeWidth);
                canvas.drawCircle(centerX, centerY, radius, strokePaint);
            }
        } else {
            // 纯色
            fillPaint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);

            // Pure white gets a grey outline half as wide as the outer ring; integer division
            // means a 5px ring gives a 2px outline.
            if (this.color == Color.WHITE) {
                strokePaint.setColor(ColorJsonKt.parseColor("#99A0AA"));
                strokePaint.setStrokeWidth(outerStrokeWidth / 2);
                canvas.drawCircle(centerX, centerY, radius, strokePaint);
            }
        }

        // The selection rings are drawn last, so the white inner ring covers the edge of whatever
        // was drawn at the same radius. Each stroke is centred on its circle's path.
        if (selected) {
            // draw inner ring
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(innerStrokeWidth);
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
            // draw outer ring
            strokePaint.setColor(ColorJsonKt.parseColor("#2254F4"));
            strokePaint.setStrokeWidth(outerStrokeWidth);
            canvas.drawCircle(centerX, centerY, radius + outerStrokeWidth, strokePaint);
        }
    }

    /**
     * Alpha and colour filters from the host are ignored; the swatch always draws with its own
     * paints.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Uses getBounds() rather than the parameter and reloads the paints, so setting bounds alone
     * is enough to create the fill and shadow paints.
     */
    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        this.bounds = getBounds();

        updatePaints();
    }
}
