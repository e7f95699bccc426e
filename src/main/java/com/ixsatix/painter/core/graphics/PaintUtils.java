/*
 * Converts GDPaint settings and constants into their Android Paint counterparts. applyPaint resets
 * the target Paint, then copies every setting. Nullable ones are copied only when set, and the
 * others are copied unconditionally. The to* helpers translate enums and int constants, each
 * falling back to a fixed value for anything unmatched. CanvasDelegate calls applyPaint on one
 * shared Paint before every draw, which is why the reset comes first.
 */
package com.ixsatix.painter.core.graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;

/**
 * Paint工具类
 */
public class PaintUtils {

    /**
     * cap must be non-null, since switching on a null enum throws NullPointerException; applyPaint
     * checks before calling.
     */
    public static Paint.Cap toPaintCap(GDPaint.Cap cap) {
        switch (cap) {
            case BUTT:
                return Paint.Cap.BUTT;
            case ROUND:
                return Paint.Cap.ROUND;
            case SQUARE:
                return Paint.Cap.SQUARE;
            default:
                return Paint.Cap.BUTT;
        }
    }

    /**
     * Falls back to ROUND, unlike the other enum helpers, which fall back to their first constant;
     * join must be non-null.
     */
    public static Paint.Join toPaintJoin(GDPaint.Join join) {
        switch (join) {
            case ROUND:
                return Paint.Join.ROUND;
            case MITER:
                return Paint.Join.MITER;
            case BEVEL:
                return Paint.Join.BEVEL;
            default:
                return Paint.Join.ROUND;
        }
    }

    /**
     * style must be non-null, as in the other enum helpers.
     */
    public static Paint.Style toPaintStyle(GDPaint.Style style) {
        switch (style) {
            case FILL:
                return Paint.Style.FILL;
            case STROKE:
                return Paint.Style.STROKE;
            case FILL_AND_STROKE:
                return Paint.Style.FILL_AND_STROKE;
            default:
                return Paint.Style.FILL;
        }
    }

    /**
     * NULL, and any int outside the 0 to 17 table, yields null instead of a mode.
     */
    public static PorterDuff.Mode toPorterDuffMode(@BlendMode int mode) {
        switch (mode) {
            case BlendMode.CLEAR:
                return PorterDuff.Mode.CLEAR;
            case BlendMode.SRC:
                return PorterDuff.Mode.SRC;
            case BlendMode.DST:
                return PorterDuff.Mode.DST;
            case BlendMode.SRC_OVER:
                return PorterDuff.Mode.SRC_OVER;
            case BlendMode.DST_OVER:
                return PorterDuff.Mode.DST_OVER;
            case BlendMode.SRC_IN:
                return PorterDuff.Mode.SRC_IN;
            case BlendMode.DST_IN:
                return PorterDuff.Mode.DST_IN;
            case BlendMode.SRC_OUT:
                return PorterDuff.Mode.SRC_OUT;
            case BlendMode.DST_OUT:
                return PorterDuff.Mode.DST_OUT;
            case BlendMode.SRC_ATOP:
                return PorterDuff.Mode.SRC_ATOP;
            case BlendMode.DST_ATOP:
                return PorterDuff.Mode.DST_ATOP;
            case BlendMode.XOR:
                return PorterDuff.Mode.XOR;
            case BlendMode.ADD:
                return PorterDuff.Mode.ADD;
            case BlendMode.MULTIPLY:
                return PorterDuff.Mode.MULTIPLY;
            case BlendMode.SCREEN:
                return PorterDuff.Mode.SCREEN;
            case BlendMode.OVERLAY:
                return PorterDuff.Mode.OVERLAY;
            case BlendMode.DARKEN:
                return PorterDuff.Mode.DARKEN;
            case BlendMode.LIGHTEN:
                return PorterDuff.Mode.LIGHTEN;
            case BlendMode.NULL:
            default:
                return null;
        }
    }

    /**
     * 设置paint
     */
    public static void applyPaint(final Paint paint, final GDPaint gdPaint) {
        paint.reset();
        paint.setDither(gdPaint.getDither());
        paint.setAntiAlias(gdPaint.getAntiAlias());
        if (gdPaint.getColor() != null) {
            // Set before alpha so that a non-null alpha overrides the color's alpha byte.
            paint.setColor(gdPaint.getColor());
        }
        paint.setStrokeWidth(gdPaint.getStrokeWidth());
        if (gdPaint.getAlpha() != null) {
            paint.setAlpha(gdPaint.getAlpha());
        }
        paint.setTextSize(gdPaint.getTextSize());
        if (gdPaint.getTextScaleX() != null) {
            paint.setTextScaleX(gdPaint.getTextScaleX());
        }
        if (gdPaint.getTextSkewX() != null) {
            paint.setTextSkewX(gdPaint.getTextSkewX());
        }
        // Letter spacing exists on Paint only from API 21, so on older devices the setting is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            paint.setLetterSpacing(gdPaint.getLetterSpacing());
        }
        paint.setTextAlign(toPaintAlign(gdPaint.getTextAlign()));
        // Called even when the radius is 0, which leaves the Paint without a shadow.
        paint.setShadowLayer(gdPaint.getShadowRadius(),
                gdPaint.getShadowDx(),
                gdPaint.getShadowDy(),
                gdPaint.getShadowColor());
        if (gdPaint.getStyle() != null) {
            paint.setStyle(toPaintStyle(gdPaint.getStyle()));
        }
        if (gdPaint.getStrokeCap() != null) {
            paint.setStrokeCap(toPaintCap(gdPaint.getStrokeCap()));
        }
        if (gdPaint.getStrokeJoin() != null) {
            paint.setStrokeJoin(toPaintJoin(gdPaint.getStrokeJoin()));
        }
        if (gdPaint.getPathEffect() != null) {
            paint.setPathEffect(gdPaint.getPathEffect());
        }
        if (gdPaint.getShader() != null) {
            paint.setShader(gdPaint.getShader());
        }
        if (gdPaint.getColorFilter() != null) {
            paint.setColorFilter(gdPaint.getColorFilter());
        }
        paint.setFilterBitmap(gdPaint.getFilterBitmap());
        // A null xfermode, produced for BlendMode.NULL, clears blending back to the default.
        paint.setXfermode(toXfermode(gdPaint.getXfermode()));
        paint.setTypeface(gdPaint.getTypeface());
        // Null for a freshly constructed GDPaint, in which case the Paint keeps its reset locale.
        if (gdPaint.getTextLocale() != null) {
            paint.setTextLocale(gdPaint.getTextLocale());
        }
        paint.setFakeBoldText(gdPaint.getFakeBoldText());
        paint.setStrikeThruText(gdPaint.getStrikeThruText());
        paint.setUnderlineText(gdPaint.getUnderline());
    }

    /**
     * Takes a TextAlign value; any other int maps to LEFT.
     */
    public static Paint.Align toPaintAlign(int align) {
        switch (align) {
            case TextAlign.LEFT:
                return Paint.Align.LEFT;
            case TextAlign.CENTER:
                return Paint.Align.CENTER;
            case TextAlign.RIGHT:
                return Paint.Align.RIGHT;
            default:
                return Paint.Align.LEFT;
        }
    }

    /**
     * Builds a new PorterDuffXfermode on each call. For example, MULTIPLY (13) gives one wrapping
     * PorterDuff.Mode.MULTIPLY, while NULL returns null.
     */
    public static PorterDuffXfermode toXfermode(@BlendMode int xfermode) {
        if (xfermode != BlendMode.NULL) {
            return new PorterDuffXfermode(toPorterDuffMode(xfermode));
        }
        return null;
    }
}
